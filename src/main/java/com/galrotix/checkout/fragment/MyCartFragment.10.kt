package com.galrotix.checkout.fragment

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.bankotpResponse.BankOTPResponse
import com.github.galnotro.retrofit.network.RetrofitHendler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class MyCartFragment : Fragment(), FragmentBackCallback {
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var myView: View
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser
    var reference = ""

    private var paymentPin: Call<BankOTPResponse>? = null


    private var paymentPhone: Call<BankOTPResponse>? = null
    private fun sendPin(pin: String) {
        Log.e("userId", "==>" + smartUser!!.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser!!))
        Log.e("reference", "==>" + reference)
        // The PIN itself is never written to the log
        Log.e("pin", "==>" + "****")
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Tasty Order Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            return
        }
        val view = myView.findViewById<View>(R.id.progressBarLoader)
        view.visibility = View.VISIBLE
        paymentPin = myCheckoutApi.paymentPin(smartUser!!.userId, UserSessionManager.getUserType(smartUser!!), reference, pin)
        paymentPin?.enqueue(object : Callback<BankOTPResponse> {
            override fun onResponse(call: Call<BankOTPResponse>, response: Response<BankOTPResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.getSTATUSCODE() == 201) {
                        if (response.body()!!.getResponse_data().getReference() != null) {
                            reference = response.body()!!.getResponse_data().getReference()
                            if (response.body()!!.getResponse_data().getStatus().equals("send_otp")) {
                                otpVerification(response.body()!!.getMessage())
                            } else if (response.body()!!.getResponse_data().getStatus().equals("send_pin")) {
                                pinVerification(response.body()!!.getMessage())
                            } else if (response.body()!!.getResponse_data().getStatus().equals("send_phone")) {
                                phoneVerification(response.body()!!.getMessage())
                            }
                        }
                    } else if (response.body()!!.getSTATUSCODE() == 200) {
                        Log.e("AuthorizationCode", "" + response.body()!!.getResponse_data().getPaymentAuthorizationCode())
                        Log.e("Reference", "" + response.body()!!.getResponse_data().getPaymentReference())
                        Log.e("CustomerCode", "" + response.body()!!.getResponse_data().getPaymentCustomerCode())
                        Log.e("paymentSignature", "" + response.body()!!.getResponse_data().getPaymentSignature())
                        paymentVerify(response.body()!!.getResponse_data().getPaymentReference(), (finalAmount * 100).toInt(), smartUser!!.email)
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }

            override fun onFailure(call: Call<BankOTPResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }
        })
    }

    private fun sendPhone(phone: String) {
        Log.e("userId", "==>" + smartUser!!.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser!!))
        Log.e("reference", "==>" + reference)
        Log.e("phone", "==>" + phone)
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Tasty Order Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            return
        }
        val view = myView.findViewById<View>(R.id.progressBarLoader)
        view.visibility = View.VISIBLE
        paymentPin = myCheckoutApi.paymentPhone(smartUser!!.userId, UserSessionManager.getUserType(smartUser!!), reference, phone)
        paymentPin?.enqueue(object : Callback<BankOTPResponse> {
            override fun onResponse(call: Call<BankOTPResponse>, response: Response<BankOTPResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", response.body()!!.getMessage(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })

                    if (response.body()!!.getSTATUSCODE() == 201) {
                        if (response.body()!!.getResponse_data().getReference() != null) {
                            reference = response.body()!!.getResponse_data().getReference()
                            if (response.body()!!.getResponse_data().getStatus().equals("send_otp")) {
                                otpVerification(response.body()!!.getMessage())
                            } else if (response.body()!!.getResponse_data().getStatus().equals("send_pin")) {
                                pinVerification(response.body()!!.getMessage())
                            } else if (response.body()!!.getResponse_data().getStatus().equals("send_phone")) {
                                phoneVerification(response.body()!!.getMessage())
                            }
                        }
                    } else if (response.body()!!.getSTATUSCODE() == 200) {
                        Log.e("AuthorizationCode", "" + response.body()!!.getResponse_data().getPaymentAuthorizationCode())
                        Log.e("Reference", "" + response.body()!!.getResponse_data().getPaymentReference())
                        Log.e("CustomerCode", "" + response.body()!!.getResponse_data().getPaymentCustomerCode())
                        Log.e("paymentSignature", "" + response.body()!!.getResponse_data().getPaymentSignature())
                        paymentVerify(response.body()!!.getResponse_data().getPaymentReference(), (finalAmount * 100).toInt(), smartUser!!.email)
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }

            override fun onFailure(call: Call<BankOTPResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }
        })
    }


}

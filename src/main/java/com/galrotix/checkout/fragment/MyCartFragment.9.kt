package com.galrotix.checkout.fragment

import android.app.Dialog
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.normelor.common.util.Validator
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.bankotpResponse.BankOTPResponse
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.hbb20.CountryCodePicker
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Drives the bank OTP payment steps; reference carries the server's state from one paymentOtp call
 * to the next.
 */
class MyCartFragment : Fragment(), FragmentBackCallback {

    lateinit var myView: View

    lateinit var retrofitHendler: RetrofitHendler

    lateinit var myCheckoutApi: MyCheckoutApi

    /**
     * Empty until a 201 response supplies a reference, and sent with every paymentOtp call.
     */
    var reference = ""

    private var paymentOtp: Call<BankOTPResponse>? = null

    lateinit var smartUser: SmartUser

    private class DialogDismissListener(private val dialog: Dialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog?.dismiss()
        }
    }

    /**
     * Passed to Common.Prompt.showOk; onClick is empty, so pressing OK runs no follow-up.
     */
    private object PhoneRequiredPromptListener : Common.Prompt.OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        override fun onClick(v: View?) {
        }
    }

    private object PhoneInvalidPromptListener : Common.Prompt.OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        override fun onClick(v: View?) {
        }
    }

    private object PhoneLengthPromptListener : Common.Prompt.OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        override fun onClick(v: View?) {
        }
    }

    /**
     * Asks for a phone number when the server returns status "send_phone"; message is the server's
     * text.
     */
    private fun phoneVerification(message: String) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.bankphone_verification)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val cardview_submit = dialog.findViewById<CardView>(R.id.cardview_submit)
        dialog.findViewById<AppCompatTextView>(R.id.atvMessage).text = message

        val ccPhoneNum = dialog.findViewById<AppCompatEditText>(R.id.ccPhoneNum)

        val ccp = dialog.findViewById<CountryCodePicker>(R.id.ccp)
        dialog.findViewById<AppCompatImageView>(R.id.back)
            .setOnClickListener(DialogDismissListener(dialog))

        cardview_submit.setOnClickListener(View.OnClickListener {
            var phoneNumber = ccPhoneNum.getText().toString()
            phoneNumber = phoneNumber.trim()
            if (phoneNumber.length == 0) {
                Common.Prompt.showOk(
                    activity!!,
                    "Demo Store Alert!",
                    getString(R.string.phone_number_label) + " required",
                    R.string.prompt_ok_text,
                    PhoneRequiredPromptListener
                )
            } else if (!Validator.ishavePlusAndPhoneNumber(phoneNumber)) {
                // Numbers not in this format are sent unchanged
                sendPhone(ccp.getSelectedCountryCodeWithPlus() + phoneNumber)
                dialog.dismiss()
            } else {
                // Only one leading "+" or "0" is removed, never both.
                if (phoneNumber.startsWith("+")) {
                    phoneNumber = phoneNumber.removePrefix("+")
                } else if (phoneNumber.startsWith("0")) {
                    phoneNumber = phoneNumber.removePrefix("0")
                }
                // Keeps the last ten digits, so "+12345678901234" becomes "5678901234" and
                // "08012345678" becomes "8012345678".
                if (phoneNumber.length > 10) {
                    phoneNumber =
                        phoneNumber.substring(phoneNumber.length - 10, phoneNumber.length)
                }
                Log.e("@@alexNumber", "==>" + phoneNumber)
                if (!Validator.isValidPhone(phoneNumber, false)) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Store Alert!",
                        getString(R.string.phone_number_label) + " Invalid",
                        R.string.prompt_ok_text,
                        PhoneInvalidPromptListener
                    )
                } else if (phoneNumber.length < 10 || phoneNumber.length > 11) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Store Alert!",
                        getString(R.string.phone_number_label) + " should be at least 10 digits.",
                        R.string.prompt_ok_text,
                        PhoneLengthPromptListener
                    )
                } else {
                    // The country code from the picker is prepended to the normalized digits, and
                    // the dialog closes only after a send.
                    sendPhone(ccp.getSelectedCountryCodeWithPlus() + phoneNumber)
                    dialog.dismiss()
                }
            }
        })

        // Tapping outside or pressing back dismisses the dialog without sending anything.
        dialog.setTitle("")
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    private fun sendOTP(otp: String) {
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        Log.e("reference", "==>" + reference)

        // Checked before the loader is shown, so an offline tap never leaves the loader visible.
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Store Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                NoInternetPromptListener
            )
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        // The call is kept in paymentOtp, so a later sendOTP replaces the stored call.
        paymentOtp = myCheckoutApi.paymentOtp(
            smartUser.userId,
            UserSessionManager.getUserType(smartUser),
            reference,
            otp
        )
        paymentOtp?.enqueue(object : Callback<BankOTPResponse> {
            override fun onFailure(call: Call<BankOTPResponse>, t: Throwable) {
                // The loader is hidden first, on every outcome.
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancelled call shows no prompt; only real failures reach the user.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Store Alert!",
                        t.message,
                        R.string.prompt_ok_text,
                        FailurePromptListener
                    )
                }
            }

            override fun onResponse(
                call: Call<BankOTPResponse>,
                response: Response<BankOTPResponse>
            ) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    // 201 means another step is needed, and 200 means the bank step is done.
                    if (response.body()!!.getSTATUSCODE() == 201) {
                        // The reference is updated and a next step is shown only when it is
                        // non-null; a status other than the three below shows nothing.
                        if (response.body()!!.getResponse_data().getReference() != null) {
                            reference = response.body()!!.getResponse_data().getReference()

                            if (response.body()!!.getResponse_data().getStatus()
                                    .equals("send_otp")
                            ) {
                                otpVerification(response.body()!!.getMessage())
                            } else if (response.body()!!.getResponse_data().getStatus()
                                    .equals("send_pin")
                            ) {
                                pinVerification(response.body()!!.getMessage())
                            } else if (response.body()!!.getResponse_data().getStatus()
                                    .equals("send_phone")
                            ) {
                                phoneVerification(response.body()!!.getMessage())
                            }
                        }
                    } else if (response.body()!!.getSTATUSCODE() == 200) {
                        Log.e(
                            "Reference",
                            "" + response.body()!!.getResponse_data().getPaymentReference()
                        )
                        Log.e(
                            "CustomerCode",
                            "" + response.body()!!.getResponse_data().getPaymentCustomerCode()
                        )

                            // The amount goes in hundredths, and toInt() truncates, so 12.349
                            // becomes 1234.
                            paymentVerify(response.body()!!.getResponse_data().getPaymentReference(), (finalAmount * 100).toInt(), smartUser.email)
                    }
                } else {
                    // A non-2xx reply shows the HTTP status message, not a body message.
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Store Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        ResponsePromptListener
                    )
                }
            }
        })
    }

    private object FailurePromptListener : Common.Prompt.OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        override fun onClick(v: View?) {
        }
    }

    private object NoInternetPromptListener : Common.Prompt.OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        override fun onClick(v: View?) {
        }
    }

    private object ResponsePromptListener : Common.Prompt.OnClickListener {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        override fun onClick(v: View?) {
        }
    }


}

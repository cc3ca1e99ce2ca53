package com.galrotix.checkout.fragment

import android.app.Dialog
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import co.paystack.android.Paystack
import co.paystack.android.PaystackSdk
import co.paystack.android.Transaction
import co.paystack.android.exceptions.ExpiredAccessCodeException
import co.paystack.android.model.Card
import co.paystack.android.model.Charge

import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.paymentussd.PaymentUSSDResponse
import com.galrotix.checkout.model.recuringcardpay.RecuringCardPayResponse
import com.galrotix.checkout.model.venderdetail.VenderDetail
import com.github.galnotro.retrofit.network.RetrofitHendler

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Cart screen: the payment flows (USSD, recurring card, new card charge through
 * Paystack) and the vendor detail request.
 */
class MyCartFragment : Fragment(), FragmentBackCallback {
    lateinit var smartUser: SmartUser
    lateinit var retrofitHendler: RetrofitHendler

    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var myView: View

    var finalAmount: Double = 0.0

    lateinit var cartRestaurant: CartRestaurant
    private var latitude: String = ""
    private var longitude: String = ""
    /**
     * Sent with every vendor detail request. It is "1" unless reassigned.
     */
    var categoryID: String = "1"
    var reference: String? = ""

    /**
     * Holds the most recent call of each kind. Each new request replaces the previous reference.
     */
    private var paymentUssd: Call<PaymentUSSDResponse>? = null
    private var paymentRecurring: Call<RecuringCardPayResponse>? = null
    private var card: Card? = null
    private var charge: Charge? = null

    private var callVendorDetails: Call<VenderDetail>? = null

    internal fun ussdPaymentAfterSelect(ussdType: String) {
        // Connectivity is checked before the loader is shown, so an offline attempt never leaves
        // the loader visible.
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        // Paystack takes the amount in the smallest currency unit: 12.5 becomes 1250. toInt()
        // truncates toward zero, so any fraction of a unit is dropped.
        val amountInPaise = (this.finalAmount * 100).toInt()

        paymentUssd = myCheckoutApi.paymentUssd(smartUser.userId, UserSessionManager.getUserType(smartUser), amountInPaise.toString(), smartUser.email, ussdType)

        paymentUssd?.enqueue(object : Callback<PaymentUSSDResponse> {
            override fun onFailure(call: Call<PaymentUSSDResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // Both branches hide the loader. A cancelled call only logs, while any other
                // failure shows the throwable's message.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
                }
            }

            override fun onResponse(call: Call<PaymentUSSDResponse>, response: Response<PaymentUSSDResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                if (response.isSuccessful) {
                    // A successful response is assumed to carry a body with response_data. A null
                    // body throws here.
                    ussdPOP(response.body()!!.response_data.display_text, response.body()!!.response_data.reference)
                } else {
                    // A non-2xx response shows the HTTP status message, not a body-level error.
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
                }
            }
        })
    }

    private fun ussdPOP(display_text: String, reference: String) {
        val d = Dialog(activity!!)
        d.setContentView(R.layout.ussd_pop_up)
        d.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val submit = d.findViewById<View>(R.id.cardview_submit) as CardView
        val details = d.findViewById<View>(R.id.tv_details) as AppCompatTextView
        val back = d.findViewById<View>(R.id.back) as AppCompatImageView
        details.text = display_text

        back.setOnClickListener { d.dismiss() }

        // The user has dialled the USSD code; verify the payment with its reference
        submit.setOnClickListener {
            d.dismiss()
            // The amount is recomputed from finalAmount when Submit is tapped, not when the USSD
            // request was sent, so verification sends whatever finalAmount holds at that moment.
            paymentVerify(reference, (finalAmount * 100).toInt(), smartUser.email)
        }
        d.setTitle("")
        d.show()
        // The dialog can be dismissed by Back or an outside tap without verifying. Only Submit
        // starts verification.
        d.setCanceledOnTouchOutside(true)
        d.setCancelable(true)
    }//End of ussdPOP

    internal fun cardFromListPay(authorizationCode: String) {
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        Log.e("email", "==>" + smartUser.email)
        Log.e("amount", "==>" + (this.finalAmount * 100).toInt())

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        val amounInPaise = (this.finalAmount * 100).toInt()

        paymentRecurring = myCheckoutApi.paymentRecurring(smartUser.userId, UserSessionManager.getUserType(smartUser), smartUser.email, authorizationCode, amounInPaise.toString())

        paymentRecurring?.enqueue(object : Callback<RecuringCardPayResponse> {
            override fun onFailure(call: Call<RecuringCardPayResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
                }
            }

            override fun onResponse(call: Call<RecuringCardPayResponse>, response: Response<RecuringCardPayResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                if (response.isSuccessful) {
                    // Verification runs only when a payment reference comes back. Otherwise the
                    // call ends silently, and the loader is already hidden.
                    if (response.body()!!.response_data.paymentReference != null) {
                        val paymentReference = response.body()!!.response_data.paymentReference
                        val amount = (finalAmount * 100).toInt()
                        val email: String = smartUser.email
                        paymentVerify(paymentReference, amount, email)
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
                }
            }
        })
        //End of RecuringCardPayResponse
    }

    private fun loadCardFromForm(cardNum: String, cvc: String, sMonth: String, sYear: String): Card {
        // The builder gets placeholder expiry values (0, 0) and an empty CVC. All three are
        // overwritten below.
        val card: Card = Card.Builder(cardNum, 0, 0, "").build()

        card.cvc = cvc

        // A month that can't be parsed stays 0 instead of throwing, so bad input reaches isValid
        // in startAFreshCharge rather than failing here.
        var month = 0
        try {
            month = Integer.parseInt(sMonth)
        } catch (ignored: Exception) {
        }

        card.expiryMonth = month

        // A year that can't be parsed is treated the same way and stays 0.
        var year = 0
        try {
            year = Integer.parseInt(sYear)
        } catch (ignored: Exception) {
        }

        card.expiryYear = year
        return card
    }

    internal fun startAFreshCharge() {
        // A new Charge is built on every attempt, but the card is reused. card must be assigned
        // before this call, or card!! throws.
        charge = Charge()

        if (card!!.isValid) {
            Log.e("@@@@card", "==>" + card!!)
            Log.e("@@@@charge", "==>" + charge!!)
            Log.e("@@@@finalAmount", "==>" + (this.finalAmount * 100).toInt())
            Log.e("@@@@email", "==>" + smartUser.email)

            //set the card to charge
            charge!!.card = card

            charge!!.amount = (this.finalAmount * 100).toInt()
            charge!!.email = smartUser.email
            try {
                // putCustomField declares JSONException. A failure here is only printed, and the
                // charge still goes ahead without the field.
                charge!!.putCustomField("Charged From", "Android SDK")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            chargeCard()
        } else {
            Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", "Card is not valid", R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
        }
    }

    private fun chargeCard() {
        PaystackSdk.chargeCard(activity, charge, object : Paystack.TransactionCallback {
            // The SDK calls this after it reports success. The reference still goes to
            // paymentVerify along with the amount in minor units.
            override fun onSuccess(transaction: Transaction) {
                // This is called only after transaction is deemed successful.
                // Send the transaction reference on for verification.
                Log.e("@@@reference", "==>" + transaction.reference)

                val reference: String = transaction.reference
                val amountInPaise = (finalAmount * 100).toInt()
                val email: String = smartUser.email

                paymentVerify(reference, amountInPaise, email)
            }

            override fun beforeValidate(transaction: Transaction) {

            }

            override fun onError(error: Throwable, transaction: Transaction) {
                // An expired access code is retried with a new charge attempt
                if (error is ExpiredAccessCodeException) {
                    chargeCard()
                    return
                }

                transaction.reference
            }
        })
    }//End of chargeCard

    fun venderDetail(sort: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        // A null venderID is sent as an empty string. latitude and longitude are sent as they
        // stand, which is empty unless assigned elsewhere.
        callVendorDetails = myCheckoutApi.vendorDetails(smartUser.userId, cartRestaurant.venderID ?: "", "YES", categoryID, latitude, longitude, UserSessionManager.getUserType(smartUser), sort)
        callVendorDetails?.enqueue(object : Callback<VenderDetail> {
            override fun onFailure(call: Call<VenderDetail>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
                }
            }

            override fun onResponse(call: Call<VenderDetail>, response: Response<VenderDetail>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A successful response is not read here. Only failures produce a prompt.
                if (!response.isSuccessful) {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _, _ -> })
                }
            }
        })
    }//End of venderDetail
}//End of MyCartFragment

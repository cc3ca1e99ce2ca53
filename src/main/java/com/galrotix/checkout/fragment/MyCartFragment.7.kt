package com.galrotix.checkout.fragment

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.estimatefare.EstimateTfare
import com.galrotix.checkout.model.verifypayment.VerifyPayment
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.retrofit.network.RetrofitHendler

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

class MyCartFragment : Fragment(), FragmentBackCallback {

    lateinit var myView: View
    private var latitude = ""
    private var longitude = ""

    lateinit var cartRestaurant: CartRestaurant
    private var deliveryAddress: Addres? = null


    lateinit var smartUser: SmartUser

    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var retrofitHendler: RetrofitHendler

    // Webservices
    private var callVerifyPayment: Call<VerifyPayment>? = null

    private var callEstimateFare: Call<EstimateTfare>? = null

    private fun subScriptStrickThroughText(currency: String, amount: String, tvItemRate: AppCompatTextView) {
        val hrs = SpannableStringBuilder(currency)
        // currency must begin with "₦". indexOf gives -1 when it is absent, and an offset past the
        // end when it is not first, and setSpan throws in both cases. RelativeSizeSpan(1f) leaves
        // the text size unchanged.
        hrs.setSpan(RelativeSizeSpan(1f), hrs.indexOf("₦") /*start*/, hrs.indexOf("₦") + currency.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        hrs.setSpan(ForegroundColorSpan(ContextCompat.getColor(tvItemRate.context, R.color.colorDarkPrice)),
                hrs.indexOf("₦"), hrs.indexOf("₦") + currency.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val strickthrown = StrikethroughSpan()
        // The space keeps the strike and colour below off the currency symbol.
        hrs.append(" ")
        hrs.append(amount)
        // This covers only the appended amount. For "₦" and "500" the text is "₦ 500" (length 5),
        // so the span runs from 2 to 5.
        hrs.setSpan(strickthrown, hrs.length - amount.length, hrs.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hrs.setSpan(ForegroundColorSpan(ContextCompat.getColor(tvItemRate.context, R.color.colorDarkPrice)),
                hrs.length - amount.length, hrs.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvItemRate.setText(hrs, TextView.BufferType.EDITABLE)
    }

    private fun checkFare() {
        try {
            // Returning before the spinner is shown means no loader is left visible when offline.
            if (!retrofitHendler.isConnected) {
                Common.Prompt.showOk(activity!!,
                        "Tasty Plate Alert!",
                        resources.getString(R.string.no_internet),
                        R.string.prompt_ok_text) { dialog, _ -> dialog.dismiss() }
                return
            }
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
            // deliveryAddress must be set here, because a null value throws and lands in the catch
            // block below.
            callEstimateFare = myCheckoutApi.checkFare(smartUser.userId, cartRestaurant.venderID, UserSessionManager.getUserType(smartUser),
                    deliveryAddress!!.latitude, deliveryAddress!!.longitude, deliveryAddress!!.fullAddress)
            callEstimateFare?.enqueue(object : Callback<EstimateTfare> {
                override fun onFailure(@NonNull call: Call<EstimateTfare>, @NonNull t: Throwable) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    if (call.isCanceled) Log.e("TAG", "request was cancelled")
                }

                override fun onResponse(@NonNull call: Call<EstimateTfare>, @NonNull response: Response<EstimateTfare>) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    // The view is refreshed for any HTTP status; the response body is not read
                    // here.
                    updateView()
                }
            })
        } catch (e: Exception) {
            // Reached only by synchronous errors while building or queueing the call, such as a
            // missing delivery address. Network failures go to onFailure instead.
            val alertDialog = AlertDialog.Builder(activity!!)
            alertDialog.setTitle("Tasty Plate Alert!")
            alertDialog.setMessage("No delivery Service available at this time. Proceed with PickUp?")
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
            alertDialog.setPositiveButton("Yes") { _, _ ->
                CartManager.saveRestaurantPreference(activity!!, "PICKUP")
                // Pickup has no delivery charge. It is cleared before updateView so the recomputed
                // total leaves it out.
                deliveryChargeAmount = 0.0
                myView.findViewById<AppCompatTextView>(R.id.tv_selected_delivery_company).text = "Pickup"

                updateView()
            }
            alertDialog.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            val alert = alertDialog.create()
            // The dialog cannot be dismissed without choosing Yes or No.
            alert.setCancelable(false)
            alert.show()
        }
    }

    private fun paymentVerify(reference: String, amount: Int, email: String) {
        Log.e("reference", "==>" + reference)
        Log.e("amount", "==>" + amount)
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        Log.e("email", "==>" + email)

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,
                    "Tasty Plate Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text) { dialog, _ -> dialog.dismiss() }
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        callVerifyPayment = myCheckoutApi.paymentVerify(smartUser.userId, UserSessionManager.getUserType(smartUser), reference, amount.toString(), email)
        callVerifyPayment?.enqueue(object : Callback<VerifyPayment> {
            override fun onFailure(@NonNull call: Call<VerifyPayment>, @NonNull t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) Log.e("TAG", "request was cancelled")
            }

            override fun onResponse(@NonNull call: Call<VerifyPayment>, @NonNull response: Response<VerifyPayment>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        // The order is posted only when an authorization code came back. A success
                        // without one does nothing further.
                        if (response.body()!!.responseData != null && response.body()!!.responseData!!.paymentAuthorizationCode != null) {
                            // Only customers send their userId; every other user type posts with
                            // an empty id.
                            if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
                                // This path posts empty payment fields, unlike
                                // paymentVerifyContinue, which forwards the gateway values.
                                postOrder(smartUser.userId, "", "", "", "")
                            } else {
                                postOrder("", "", "", "", "")
                            }
                        }

                    } else {
                        Common.Prompt.showOk(activity!!,
                                "Tasty Plate Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text) { dialog, _ -> dialog.dismiss() }
                    }

                } else
                    Common.Prompt.showOk(activity!!,
                            "Tasty Plate Alert!",
                            response.message(),
                            R.string.prompt_ok_text) { dialog, _ -> dialog.dismiss() }
            }
        })
    }

    /**
     * Unlike paymentVerify, this never shows the loader itself. The loader is hidden only after
     * authorization or on code 450.
     */
    internal fun paymentVerifyContinue(reference: String, amount: Int, email: String) {
        Log.e("reference", "==>" + reference)
        Log.e("amount", "==>" + amount)
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        Log.e("email", "==>" + email)

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,
                    "Tasty Plate Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text) { dialog, _ -> dialog.dismiss() }
            return
        }

        callVerifyPayment = myCheckoutApi.paymentVerify(smartUser.userId, UserSessionManager.getUserType(smartUser), reference, amount.toString(), email)
        callVerifyPayment?.enqueue(object : Callback<VerifyPayment> {
            override fun onFailure(@NonNull call: Call<VerifyPayment>, @NonNull t: Throwable) {
                // A failed request neither hides the loader nor removes the runnable.
                if (call.isCanceled) Log.e("TAG", "request was cancelled")
            }

            override fun onResponse(@NonNull call: Call<VerifyPayment>, @NonNull response: Response<VerifyPayment>) {

                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.responseData != null && response.body()!!.responseData!!.paymentAuthorizationCode != null) {
                            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                            // The runnable is removed from the handler before the order is posted,
                            // so no queued run fires after authorization.
                            if (handler != null && runnable != null)
                                handler.removeCallbacks(runnable)
                            if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
                                // Reference, authorization code, signature and customer code come
                                // from the verify response, in this order.
                                postOrder(smartUser.userId, response.body()!!.responseData!!.paymentReference, response.body()!!.responseData!!.paymentAuthorizationCode, response.body()!!.responseData!!.paymentSignature, response.body()!!.responseData!!.paymentCustomerCode)

                            } else {
                                postOrder("", response.body()!!.responseData!!.paymentReference, response.body()!!.responseData!!.paymentAuthorizationCode, response.body()!!.responseData!!.paymentSignature, response.body()!!.responseData!!.paymentCustomerCode)

                            }
                        }

                    } else {
                        Common.Prompt.showOk(activity!!,
                                "Tasty Plate Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text) { dialog, _ -> dialog.dismiss() }
                    }

                } else {
                    // Any non-2xx code other than 450 shows the message but leaves the runnable
                    // and loader in place.
                    Common.Prompt.showOk(activity!!,
                            "Tasty Plate Alert!",
                            response.message(),
                            R.string.prompt_ok_text) { dialog, _ -> dialog.dismiss() }
                    // 450 ends the payment polling
                    if (response.code() == 450) {

                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        if (handler != null && runnable != null)
                            handler.removeCallbacks(runnable)
                    }
                }
            }
        })
    }

}

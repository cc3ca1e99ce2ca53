/*
 * Handles the result of an asynchronous Retrofit call that returns CheckoutData for a
 * MyCartFragment. Both callbacks first hide the fragment's progressBarLoader view, then show one
 * of these prompts: a fixed error text on failure, the body's message when its success flag is
 * false, or the HTTP status message on an unsuccessful response. Only a successful response whose
 * body has success set runs the four CartManager delete calls. After that prompt's button is
 * clicked, it sets two UserSessionManager flags and passes code 5 with the returned order _id to
 * the fragment's myCheckoutCallback. Every path dereferences fragment.activity with !!, so the
 * fragment must still be attached when Retrofit delivers the result.
 */
package com.galrotix.checkout.fragment

import android.util.Log
import android.view.View

import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.model.postorder.CheckoutData
import com.galrotix.checkout.model.postorder.ResponseData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager

internal class PostOrderCallback(private val fragment: MyCartFragment) : Callback<CheckoutData> {
    override fun onFailure(call: Call<CheckoutData>, t: Throwable) {
        // The loader is hidden before any branch, so it stops showing whether the call was
        // cancelled or failed.
        val progressBarLoader =
            fragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.GONE
        // Cancellation is only logged; any other failure shows a prompt and the cart is kept.
        if (call.isCanceled) {
            Log.e("@@@TAG", "request was cancelled")
        } else {
            Common.Prompt.showOk(
                fragment.activity!!,
                "Tasty Meals Alert!",
                "Your order could not be placed. Please try again.",
                R.string.prompt_ok_text,
                object : Common.Prompt.OnClickListener {
                    override fun onClick(whichButton: Boolean) {
                    }
                })
        }
    }

    override fun onResponse(call: Call<CheckoutData>, response: Response<CheckoutData?>) {
        val progressBarLoader =
            fragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.GONE
        // isSuccessful is true only for HTTP codes 200 to 299; a 500, for example, goes to the
        // last branch, which shows response.message().
        if (response.isSuccessful) {
            // A 2xx response with no body makes this !! throw NullPointerException.
            val responseBody = response.body()!!
            if (responseBody.success) {
                // These deletes run before the prompt is shown, so they have already happened even
                // if its button is never pressed.
                CartManager.deleteCart(fragment.activity!!)
                CartManager.deleteRestaurant(
                    fragment.activity!!
                )
                CartManager.deleteRestaurantPreference(
                    fragment.activity!!
                )
                CartManager.deleteAppiedPromoCode(
                    fragment.activity!!
                )

                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Tasty Meals Alert!",
                    "Your Order have been placed. Please wait for restaurant response.",
                    R.string.prompt_ok_text,
                    object : Common.Prompt.OnClickListener {
                        override fun onClick(whichButton: Boolean) {
                            // Runs only after the success prompt's button is clicked; both session
                            // flags are written before the order id is handed to the fragment.
                            UserSessionManager.setOrderSessionOrderTabDetection(
                                fragment.activity!!,
                                true
                            )
                            UserSessionManager.setIsFromNotificationList(
                                fragment.activity!!,
                                false
                            )

                            // The body is read again from the captured response; its
                            // responseData.order._id becomes the second argument of the checkout
                            // callback.
                            val checkoutDataResponse: ResponseData =
                                response.body()!!
                                    .responseData
                            fragment.myCheckoutCallback
                                .myCheckoutCallback(5, checkoutDataResponse.order._id)
                        }
                    })
            } else {
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Tasty Meals Alert!",
                    responseBody.message,
                    R.string.prompt_ok_text,
                    object : Common.Prompt.OnClickListener {
                        override fun onClick(whichButton: Boolean) {
                        }
                    })
            }
        } else {
            Common.Prompt.showOk(
                fragment.activity!!,
                "Tasty Meals Alert!",
                response.message(),
                R.string.prompt_ok_text,
                object : Common.Prompt.OnClickListener {
                    override fun onClick(whichButton: Boolean) {
                    }
                })
        }
    }
}

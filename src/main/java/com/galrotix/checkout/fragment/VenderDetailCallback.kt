/*
 * Handles the Retrofit result of a vendor detail request made for MyCartFragment, and always hides
 * the fragment's loader first. A successful body that carries data shows the restaurant distance,
 * stores the coordinates and address on the fragment, and asks the fragment whether the restaurant
 * is closed. An HTTP error, a false success flag, missing data, a closed restaurant or a failure
 * other than cancellation each show an OK prompt. Each of these prompts pops the back stack.
 */
package com.galrotix.checkout.fragment

import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.model.venderdetail.VenderDetail

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VenderDetailCallback(val fragment : MyCartFragment) : Callback <VenderDetail> {
    override fun onFailure(call: Call<VenderDetail>, t: Throwable) {
        val progressBar = fragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBar.visibility = View.GONE
        // Cancellation is only logged; other failures show a prompt whose dismissal pops back.
        if (call.isCanceled) {
            Log.e("TAG", "request was cancelled")
        } else {
            Common.Prompt.showOk(
                fragment.activity!!, "Food Hub Alert!",
                "Unable to load restaurant details, please try again", R.string.prompt_ok_text, VenderDetailHttpErrorListener(this)
            )
        }
    }

    override fun onResponse(call: Call<VenderDetail>, response: Response<VenderDetail>) {
        val progressBar = fragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBar.visibility = View.GONE
        // isSuccessful holds for HTTP codes 200 to 299. Other codes show response.message()
        // instead.
        if (response.isSuccessful) {
            // Every 2xx response must carry a body, because each read here uses !!. The body's
            // success flag then separates a server rejection from data.
            if (response.body()!!.success) {
                if (response.body()!!.responseData != null) {
                    val responseData = response.body()!!.responseData
                    val tv_restaurant_distance = fragment.myView.findViewById<AppCompatTextView>(R.id.tv_restaurant_distance)
                    // The distance is shown wrapped in parentheses, so a distance of 2.5 is
                    // displayed as (2.5).
                    tv_restaurant_distance.setText("("+response.body()!!.responseData.restaurant.distance+")")
                    // The coordinates are stored on the fragment as their toString text, and the
                    // address is stored as given.
                    fragment.vendorlat = response.body()!!.responseData.restaurant.latitude.toString()
                    fragment.vendorlong = response.body()!!.responseData.restaurant.longitude.toString()
                    fragment.vendoraddress = response.body()!!.responseData.restaurant.address

                    // The location fields are set before this check, so they stay on the fragment
                    // even when the closed prompt then pops the screen.
                    if (fragment.isCLoseOrNotClose(responseData)) {
                        Common.Prompt.showOk(
                            fragment.activity!!, "Food Hub Alert!",
                            "The Restaurant is Closed, please try ordering when the Restaurant is Open", R.string.prompt_ok_text, VenderDetailClosedListener(this)
                        )
                    }
                } else {
                    // A success flag with null responseData shows the server's message and leaves
                    // the screen when the prompt is clicked.
                    Common.Prompt.showOk(
                        fragment.activity!!, "Food Hub Alert!",
                        response.body()!!.message, R.string.prompt_ok_text, VenderDetailNoDataListener(this)
                    )
                }
            } else {
                // A false success flag shows the server's own message as the prompt text.
                Common.Prompt.showOk(
                    fragment.activity!!, "Food Hub Alert!",
                    response.body()!!.message, R.string.prompt_ok_text, VenderDetailRejectedListener(this)
                )
            }
        } else {
            // A non-2xx response shows the HTTP reason phrase and reuses the error listener that
            // failures use.
            Common.Prompt.showOk(
                fragment.activity!!, "Food Hub Alert!",
                response.message(), R.string.prompt_ok_text, VenderDetailHttpErrorListener(this)
            )
        }
    }
}

/*
 * Handles the delivery-companies request for MyCartFragment. Every outcome first hides the
 * fragment's progress loader. A non-null list is then only logged, while a missing list, a
 * server-side refusal or an HTTP error each raise an alert. Only the missing-list alert acts on
 * OK, leaving the cart screen by popping the navigation back stack.
 */
package com.galrotix.checkout.fragment

import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.model.deliverycompanies.DeliveryCompanyModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeliveryCompaniesCallback(private val myCartFragment: MyCartFragment) : Callback<DeliveryCompanyModel> {

    override fun onResponse(call: Call<DeliveryCompanyModel>, response: Response<DeliveryCompanyModel>) {

        val progressBarLoader = myCartFragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.GONE

        Log.e("@@@deliveraycompaies", response.toString())

        if (response.isSuccessful) {
            if (response.body()!!.success) {
                // With data present the result is only logged; nothing is stored on the fragment.
                if (response.body()!!.response_data != null) {

                    Log.e("@@@deliveraycompaies", response.body()!!.response_data.toString())

                } else {

                    // Success with no data: the server's message is shown, and OK pops the back
                    // stack, leaving this screen.
                    Common.Prompt.showOk(
                            myCartFragment.activity!!,
                            "Eazzy Eats Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text
                    ) { myCartFragment.findNavController().popBackStack() }
                }
            } else {

                Common.Prompt.showOk(
                        myCartFragment.activity!!,
                        "Eazzy Eats Alert!",
                        response.body()!!.message,
                        R.string.prompt_ok_text
                ) { }
            }
        } else {

            // HTTP error: response.message() supplies the status reason text for the alert.
            Common.Prompt.showOk(
                    myCartFragment.activity!!,
                    "Eazzy Eats Alert!",
                    response.message(),
                    R.string.prompt_ok_text
            ) { }
        }
    }

    /**
     * Only the loader is hidden here; a failure that was not cancelled shows nothing to the user.
     */
    override fun onFailure(call: Call<DeliveryCompanyModel>, t: Throwable) {
        val progressBarLoader = myCartFragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.GONE

        if (call.isCanceled) {
            Log.e("TAG", "request was cancelled")
        }
    }
}

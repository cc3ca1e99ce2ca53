/*
 * Handles the server's answer to a profile-image upload for EditProfileFragment. Every outcome
 * first hides the fragment's loader. A 2xx reply with success true shows the server message, and
 * pressing OK pops the back stack. A false success flag or a non-2xx reply shows an alert whose OK
 * does nothing.
 */
package com.ecommerce.myaccount.fragment

import android.view.View
import androidx.navigation.fragment.findNavController
import com.normelor.common.Common
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.model.profileimage.ProfileImageUpload
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploadFileCallback(private val fragment: EditProfileFragment) :
    Callback<ProfileImageUpload> {

    override fun onResponse(call: Call<ProfileImageUpload>, response: Response<ProfileImageUpload>) {
        fragment.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

        if (response.isSuccessful) {
            // A 2xx reply with no body or with a null success flag throws here.
            if (response.body()!!.success!!) {
                val responseData = response.body()!!.response_data
                // The screen stays in place until the user dismisses this alert; only then is the
                // back stack popped.
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Eazzy Eats Alert!",
                    response.body()!!.message,
                    R.string.prompt_ok_text,
                    { _: Boolean? ->
                        fragment.findNavController().popBackStack()
                    })
            } else {
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Eazzy Eats Alert!",
                    response.body()!!.message,
                    R.string.prompt_ok_text,
                    { _: Boolean? -> })
            }
        } else // not a 2xx response
        {
            // Retrofit's body() is null for non-2xx replies, so the HTTP status message is shown
            // instead.
            Common.Prompt.showOk(
                fragment.activity!!,
                "Eazzy Eats Alert!",
                response.message(),
                R.string.prompt_ok_text,
                { _: Boolean? -> })
        }
    }

    override fun onFailure(call: Call<ProfileImageUpload>, t: Throwable) {
        fragment.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
        // Transport errors show the throwable's message as a toast. An upload cancelled as the
        // screen closes shows nothing.
        if (call.isCanceled) return
        Common.MyToast.show(fragment.activity!!, t.message)
    }
}

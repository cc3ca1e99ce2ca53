/*
 * Handles the server's answer to a phone-number update for EditProfileFragment, reading that
 * fragment's view and changing its session user. Every outcome first hides the fragment's loader.
 * A 2xx reply whose success flag is true saves the new number into the session and shows the
 * server message. A server-declared failure or a non-2xx reply shows an alert whose OK does
 * nothing. A transport failure shows a toast, unless the call was cancelled.
 */
package com.ecommerce.myaccount.fragment

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.normelor.common.Common
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.model.update.UpdateData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager

class UpdateUserPhoneCallback(val fragment: EditProfileFragment) :
    Callback<UpdateData> {

    override fun onResponse(call: Call<UpdateData>, response: Response<UpdateData>) {
        fragment.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

        if (response.isSuccessful) {
            // A 2xx reply with no body or with a null success flag throws here.
            if (response.body()!!.success!!) {
                // Without responseData the session is left unchanged, but the success alert still
                // appears.
                if (response.body()!!.responseData != null) {
                    val updateSMD = response.body()!!.responseData
                    // updating phone number
                    fragment.smartUser.phone =
                        fragment.myView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString()
                        .trim()
                    // The saved phone is the mobile field's trimmed text at the moment the
                    // response arrives; this stores the changed user back into the session.
                    UserSessionManager.setUserSession(fragment.activity!!, fragment.smartUser)

                }
                // Pressing OK hands control to UpdatePhoneNavigateBack, which receives this
                // callback.
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Eazzy Eats Alert!",
                    response.body()!!.message,
                    R.string.prompt_ok_text,
                    UpdatePhoneNavigateBack(this)
                )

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


    override fun onFailure(call: Call<UpdateData>, t: Throwable) {
        fragment.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
        // A cancelled call is only logged, with no toast.
        if (call.isCanceled) {
            Log.e("TAG", "request was cancelled")
        } else {
            Common.MyToast.show(fragment.activity!!, t.message)
        }
    }
}

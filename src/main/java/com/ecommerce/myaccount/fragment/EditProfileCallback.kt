/*
 * Handles the outcome of a Retrofit request returning a Profile for an EditProfileFragment, first
 * hiding the fragment's progressBarLoader view on every path. A failure that was a cancellation is
 * only logged; any other failure passes its message to Common.MyToast.show. For a 2xx response,
 * the body's success flag picks the listener given to Common.Prompt.showOk along with the body's
 * message: EditProfilePopBackListener, which pops the navigation back stack on click, when it is
 * true, and EditProfileDismissListener when it is false.
 */
package com.ecommerce.myaccount.fragment

import android.util.Log
import android.view.View
import com.normelor.common.Common
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.model.user.Profile
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditProfileCallback(
    val fragment: EditProfileFragment
) : Callback<Profile> {
    override fun onFailure(call: Call<Profile>, t: Throwable) {
        fragment.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

        if (call.isCanceled) {
            Log.e("TAG", "request was cancelled")
        } else {
            Common.MyToast.show(fragment.activity!!, t.message)
        }
    }

    override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
        fragment.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

        // isSuccessful is true for HTTP codes 200 to 299.
        if (response.isSuccessful) {
            if (response.body()!!.success) {
                if (response.body()!!.responseData != null) {
                    Log.v(
                        "SignupFragment",
                        "State" + response.body()!!.responseData
                    )
                }
                //Show success dialog
                Common.Prompt.showOk(
                    fragment.activity!!, "Demo Kitchen Alert!", response.body()!!.message,
                    R.string.prompt_ok_text,
                    EditProfilePopBackListener(
                        this
                    )
                )
            } else {
                Common.Prompt.showOk(
                    fragment.activity!!, "Demo Kitchen Alert!", response.body()!!.message,
                    R.string.prompt_ok_text,
                    EditProfileDismissListener
                )
            }
        } else {
            // A non-2xx status shows the HTTP status message instead of the body, with
            // EditProfileErrorListener.
            Common.Prompt.showOk(
                fragment.activity!!, "Demo Kitchen Alert!", response.message(),
                R.string.prompt_ok_text,
                EditProfileErrorListener
            )
        }
    }
}

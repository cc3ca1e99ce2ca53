/*
 * Handles the reply to an email-update request for the edit-profile fragment. The loader is hidden
 * on every outcome, and each outcome ends in a toast, a log line or one OK prompt. Only a
 * successful HTTP reply whose body has STATUSCODE 200 returns the user to the previous screen when
 * the prompt is confirmed, and the new email is saved to the session only if that body also
 * carries responseData.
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

class UpdateEmailCallback(val fragment: EditProfileFragment) : Callback<UpdateData> {
    override fun onFailure(call: Call<UpdateData>, t: Throwable) {
        fragment.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
        // A cancelled call is only logged, while any other failure shows the throwable's message
        // as a toast.
        if (call.isCanceled) {
            Log.e("TAG", "request was cancelled")
        } else {
            Common.MyToast.show(fragment.activity!!, t.message)
        }
    }

    override fun onResponse(call: Call<UpdateData>, response: Response<UpdateData>) {
        fragment.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
        if (response.isSuccessful) {
            // body()!! throws if a successful reply arrives without a body.
            if (response.body()!!.STATUSCODE == 200) {
                if (response.body()!!.responseData != null) {
                    response.body()!!.responseData
                    // The email is read again from tieEmail, so the saved value is the trimmed
                    // text in the field when the reply arrives.
                    fragment.smartUser.email = fragment.myView.findViewById<AppCompatEditText>(R.id.tieEmail).text.toString().trim()
                    UserSessionManager.setUserSession(fragment.activity!!, fragment.smartUser)
                }
                Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", response.body()!!.message, R.string.prompt_ok_text, UpdateEmailNavigateBack(this))
            } else {
                Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", response.body()!!.message, R.string.prompt_ok_text, UpdateEmailStatusDismiss)
            }
        } else {
            Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", response.message(), R.string.prompt_ok_text, UpdateEmailResponseDismiss)
        }
    }
}

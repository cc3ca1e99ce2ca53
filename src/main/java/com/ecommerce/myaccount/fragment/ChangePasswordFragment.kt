/*
 * Collects the old, new and confirm passwords, checks them on the device, then sends a
 * change-password request and leaves the screen when the server reports success. onCreateView
 * takes its collaborators from the hosting activity and registers the submit listener. That
 * listener runs its checks in a fixed order and calls changePassword only when every check passes.
 * changePassword reads the fields again, shows the loader and enqueues the Retrofit call kept in
 * callChangePassword, which onStop cancels. The callbacks hide the loader and report the outcome.
 */
package com.ecommerce.myaccount.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.normelor.common.Common
import com.normelor.common.util.Validator
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.model.changepassword.ChangePassword
import com.github.galnotro.retrofit.network.RetrofitHendler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class ChangePasswordFragment : Fragment() {
    lateinit var myAccountCallback: MyAccountCallback
    lateinit var myView: View
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myAccountApi: MyAccountApi
    lateinit var smartUser: SmartUser
    lateinit var email: String
    /**
     * Holds the request in flight so onStop can cancel it; it stays null until the first
     * submission reaches the network step.
     */
    var callChangePassword: Call<ChangePassword>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The window resizes when the soft keyboard opens. This is set on the activity's window,
        // so it also applies to other screens shown in that window.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        myView = inflater.inflate(R.layout.fragment_change_password, container, false)
        // The hosting activity must implement MyAccountCallback, or this cast throws
        // ClassCastException.
        myAccountCallback = activity!! as MyAccountCallback
        myAccountApi = myAccountCallback.apiCallBack()
        retrofitHendler = myAccountCallback.retrofitHendlerCallBack()
        smartUser = UserSessionManager.getCurrentUser(activity)

        // The same screen title is passed to the host with each of the codes 1, 2 and 3.
        myAccountCallback.myAccountCallback(1, getString(R.string.screen_change_password))
        myAccountCallback.myAccountCallback(2, getString(R.string.screen_change_password))
        myAccountCallback.myAccountCallback(3, getString(R.string.screen_change_password))

        // Checks stop at the first failure in this order: old empty, old format, new empty, new
        // format, confirm empty, mismatch. The confirm value gets no format check of its own, but
        // it must equal the new password, which has already passed that check.
        myView.findViewById<Button>(R.id.btPasswordSubmit).setOnClickListener {
            // Trimming makes a field holding only spaces count as empty, and " Abc12345 " is
            // checked as "Abc12345".
            val oldpassword = myView.findViewById<AppCompatEditText>(R.id.tieOldPassword).text.toString().trim()
            if (oldpassword.isEmpty()) {
                Common.Prompt.showOk(activity!!, "Quick Bites Alert!",
                    "Old Password Required", R.string.prompt_ok_text) {

                }
                return@setOnClickListener
            }
            if (!Validator.isValidPassword(oldpassword, false)) {
                Common.Prompt.showOk(activity!!, "Quick Bites Alert!",
                    "Password should be 8 characters long with one upper case along with number", R.string.prompt_ok_text) {

                }
                return@setOnClickListener
            }

            val newpassword = myView.findViewById<AppCompatEditText>(R.id.tieNewPassword).text.toString().trim()
            if (newpassword.isEmpty()) {
                Common.Prompt.showOk(activity!!, "Quick Bites Alert!",
                    "New Password Required", R.string.prompt_ok_text) {

                }
                return@setOnClickListener
            }
            if (!Validator.isValidPassword(newpassword, false)) {
                Common.Prompt.showOk(activity!!, "Quick Bites Alert!",
                    "Password should be 8 characters long with one upper case along with number", R.string.prompt_ok_text) {

                }
                return@setOnClickListener
            }

            val confirmpassword = myView.findViewById<AppCompatEditText>(R.id.tieReTypeNewPassword).text.toString().trim()
            if (confirmpassword.isEmpty()) {
                Common.Prompt.showOk(activity!!, "Quick Bites Alert!",
                    "Confirm Password Required", R.string.prompt_ok_text) {

                }
                return@setOnClickListener
            }
            if (newpassword != confirmpassword) {
                Common.Prompt.showOk(activity!!, "Quick Bites Alert!",
                    "Password should be matched", R.string.prompt_ok_text) {

                }
                return@setOnClickListener
            }
            // The checked values are not passed along; changePassword reads and trims the same
            // three fields again.
            changePassword()
        }


        return myView
    }

    override fun onStop() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, so leaving the screen
        // only logs and shows no toast.
        if (callChangePassword != null)
            callChangePassword!!.cancel()

        super.onStop()
    }

    private fun changePassword() {
        // The connectivity check comes before the loader is shown, so an offline attempt never
        // leaves the loader visible.
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(activity!!, "Quick Bites Alert!",
                resources.getString(R.string.no_internet), R.string.prompt_ok_text) {

            }
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val id = this.smartUser.userId
        val oldpassword = myView.findViewById<AppCompatEditText>(R.id.tieOldPassword).text.toString().trim()
        val newpassword = myView.findViewById<AppCompatEditText>(R.id.tieNewPassword).text.toString().trim()
        val confirmpassword = myView.findViewById<AppCompatEditText>(R.id.tieReTypeNewPassword).text.toString().trim()

        // All three trimmed values are sent, including the confirm value already known to match
        // the new one.
        callChangePassword = myAccountApi.changePassword(id, oldpassword, newpassword, confirmpassword, "customer")
        callChangePassword?.enqueue(object : Callback<ChangePassword> {
            override fun onResponse(call: Call<ChangePassword>, response: Response<ChangePassword>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // The outcome has three branches: a success flag shows a toast and pops back, a
                // false flag shows the server's message, and a non-2xx status shows the HTTP
                // status message.
                if (response.isSuccessful) {
                    val changePassword = response.body()!!
                    if (changePassword.success) {
                        Common.MyToast.show(activity!!, changePassword.message)
                        // The previous screen is restored after the toast is queued.
                        findNavController().popBackStack()
                    } else {
                        Common.Prompt.showOk(activity!!, "Quick Bites Alert!", changePassword.message, R.string.prompt_ok_text) {

                        }
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Quick Bites Alert!", response.message(), R.string.prompt_ok_text) {

                    }
                }
            }

            override fun onFailure(call: Call<ChangePassword>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancelled call is only logged; other failures show the throwable's message as
                // a toast.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }
        })
    }
}

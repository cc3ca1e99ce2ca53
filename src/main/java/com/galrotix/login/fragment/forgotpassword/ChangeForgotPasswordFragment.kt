/*
 * Sets a new password at the end of the forgot-password flow, then signs the user in and routes
 * them onward. A button click checks both password fields in a fixed order and stops at the first
 * failure with a prompt. Only when every check passes does fetchToken ask Firebase for an instance
 * token, and only with that token does resetPassword send the request through the host activity's
 * loginApi. A successful reply is copied into a SmartUser and saved as the session. Navigation
 * then goes to the location screen or the dashboard, depending on whether both location
 * permissions are granted.
 */
package com.galrotix.login.fragment.forgotpassword

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.Validator
import com.galrotix.login.EELoginActivity
import com.galrotix.login.R
import com.galrotix.login.model.user.User
import com.google.android.material.button.MaterialButton
import com.google.firebase.iid.FirebaseInstanceId
import modularization.libraries.actions.Actions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Change password fragment
 */
class ChangeForgotPasswordFragment : Fragment() {
    /**
     * Holds the in-flight reset request so onStop can cancel it; null until resetPassword runs.
     */
    private var callResetPassword: Call<User>? = null
    /**
     * Assigned in onCreateView by casting the host activity, so the fragment must live inside
     * EELoginActivity; resetPassword reads loginApi from it.
     */
    lateinit var API: EELoginActivity
    /**
     * Starts empty and is overwritten in fetchToken just before resetPassword runs, which sends it
     * with the request.
     */
    var token: String = ""
    /**
     * Filled from the navigation arguments in onCreateView; being lateinit, reading it before that
     * throws.
     */
    lateinit var email: String
    /**
     * Both location permissions must be granted for hasPermissions to let the user skip the
     * location screen after a reset.
     */
    private val permission = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Adjust-resize makes the window shrink when the keyboard opens, so the fields and submit
        // button stay reachable.
        activity!!.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // Inflate the layout for this fragment
        val view =
            inflater.inflate(R.layout.fragment_change_forget_password, container, false)

        view.findViewById<ImageView>(R.id.img_back_toggle_menu)
            .setImageResource(R.drawable.ic_back_button)
        // The back icon in the toolbar pops this fragment off the navigation back stack.
        view.findViewById<ImageView>(R.id.img_back_toggle_menu)
            .setOnClickListener {
                findNavController().popBackStack()
            }

        view.findViewById<TextView>(R.id.toolbar_title).text =
            getString(R.string.screen_forgot_your_password_change)

        // arguments!! requires the fragment to be opened with Safe Args arguments that carry the
        // email.
        email =
            ChangeForgotPasswordFragmentArgs.fromBundle(arguments!!).email
        // Checks run in this order: new password not blank, accepted by Validator, retype not
        // blank, both equal. Each failure shows a prompt and ends the click.
        view.findViewById<MaterialButton>(R.id.btPasswordSubmit).setOnClickListener {
            //Hide the keyboard.
            GeneralUtil.hideKeyboard(activity!!, it)
            // Trimmed, so a password made only of spaces counts as empty.
            val newPassword =
                requireView().findViewById<AppCompatEditText>(R.id.tieNewPassword).text.toString()
                    .trim()
            if (newPassword.isEmpty()) {
                Common.Prompt.showOk(
                    activity!!, "Eazzy Eats Alert!",
                    "Type your new Password required", R.string.prompt_ok_text
                ) {}
                return@setOnClickListener
            }
            // The false flag is passed to Validator as is; the prompt text describes the rule
            // shown to the user.
            if (!Validator.isValidPassword(newPassword, false)) {
                Common.Prompt.showOk(
                    activity!!, "Eazzy Eats Alert!",
                    "Password should be 8 characters long with one upper case along with number",
                    R.string.prompt_ok_text
                ) {}
                return@setOnClickListener
            }
            val retypeNewPassword =
                requireView().findViewById<AppCompatEditText>(R.id.tieReTypeNewPassword).text.toString()
            // The retype field is only tested for blankness here; its content is compared below.
            if (retypeNewPassword.trim().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!, "Eazzy Eats Alert!",
                    "Retype your new Password required", R.string.prompt_ok_text
                ) {}
                return@setOnClickListener
            }
            val matchErrorMsg = "Password should be matched"
            // Both fields are read again and trimmed before comparing, so "Abcdefg1 " and
            // "Abcdefg1" count as a match.
            if (requireView().findViewById<AppCompatEditText>(R.id.tieNewPassword).text.toString()
                    .trim() != requireView().findViewById<AppCompatEditText>(R.id.tieReTypeNewPassword).text.toString()
                    .trim()
            ) {
                Common.Prompt.showOk(
                    activity!!, "Eazzy Eats Alert!", matchErrorMsg,
                    R.string.prompt_ok_text
                ) {}
            } else {
                // Reached only when all four checks pass; the request itself waits for the token.
                fetchToken()
            }
        }

        // Set after the click listener is attached, but clicks can only arrive after the view is
        // returned, so API is ready by then.
        API = activity as EELoginActivity

        return view
    }

    override fun onStop() {
        // Cancelling a Retrofit call makes its onFailure run with isCanceled true, which
        // resetPassword only logs.
        callResetPassword?.cancel()
        super.onStop()
    }

    /**
     * The reset request is sent only after a push token is obtained. If the task fails, an error
     * prompt is shown and no request is made.
     */
    private fun fetchToken() {
        // The token is fetched asynchronously; the listener may run after the user has left this
        // screen.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener { task ->
                if (view == null) {
                    return@addOnCompleteListener
                }
                if (!task.isSuccessful) {
                    Log.e("TAG", "push token task failed", task.exception)
                    Common.Prompt.showOk(
                        activity!!,
                        "Eazzy Eats Alert!",
                        "Fail to fetch push token",
                        R.string.prompt_ok_text
                    ) {}
                    return@addOnCompleteListener
                }

                // The task can succeed and still return a null result; that case gets the same
                // error prompt as a failed task.
                val token = task.result
                if (token != null) {
                    // Stored in the field before resetPassword, which reads this.token rather than
                    // taking a parameter.
                    this.token = token.token
                    resetPassword()
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Eazzy Eats Alert!",
                        "Fail to fetch push token",
                        R.string.prompt_ok_text
                    ) {}
                    return@addOnCompleteListener
                }

            }
    }

    private fun resetPassword() {
        // The loader is shown here and hidden in both onFailure and onResponse.
        requireView().findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        val api = API.loginApi
        // Both fields are read again at send time and trimmed, so the server receives the same
        // trimmed values the click handler compared.
        val newPassword =
            requireView().findViewById<AppCompatEditText>(R.id.tieNewPassword).text.toString()
                .trim()
        val retypeNewPassword =
            requireView().findViewById<AppCompatEditText>(R.id.tieReTypeNewPassword).text.toString()
                .trim()
        // Besides the email and passwords, the token and three fixed literals are passed as given.
        val response = api.resetPassword(
            email,
            newPassword,
            retypeNewPassword,
            "customer", token, "ANDROID", "P"
        )
        // Kept in the field so onStop can cancel it while it is pending.
        callResetPassword = response
        callResetPassword?.enqueue(object : Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {
                // Uses safe calls because the view may be gone when the failure arrives, for
                // example after onStop cancelled the call.
                view?.findViewById<View>(R.id.progressBarLoader)?.visibility = View.GONE
                // A cancellation is expected when leaving the screen, so it is only logged; other
                // failures show the throwable's message.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(
                        activity!!, "Eazzy Eats Alert!", t.message,
                        R.string.prompt_ok_text
                    ) {}
                }
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                requireView().findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                Log.v("resetPassword", "isSuccessful" + response.isSuccessful)
                // Three failure outcomes exist: a non-2xx HTTP reply shows response.message(),
                // success false shows the body's message, and a success without userDetails shows
                // a generic prompt.
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        val responseData = response.body()!!.responseData
                        if (responseData!!.userDetails != null) {
                            val userDetails = responseData.userDetails
                            // Each profile field is copied from userDetails, but authToken comes
                            // from responseData itself.
                            val mSmartUser = SmartUser()
                            mSmartUser.userId = userDetails.id
                            mSmartUser.firstName = userDetails.firstName
                            mSmartUser.lastName = userDetails.lastName
                            mSmartUser.email = userDetails.email
                            mSmartUser.phone = userDetails.phone
                            mSmartUser.profileImage = userDetails.profileImage
                            mSmartUser.socialId = userDetails.socialId
                            mSmartUser.cityId = userDetails.cityId
                            mSmartUser.location = userDetails.location
                            mSmartUser.setServerLogin(true)
                            mSmartUser.authToken = response.body()!!.responseData.authToken
                            mSmartUser.userType = userDetails.userType
                            mSmartUser.loginType = userDetails.loginType
                            mSmartUser.loginId = userDetails.loginId

                            //save the user details in SESSION MANAGER
                            UserSessionManager.setUserSession(activity, mSmartUser)

                            // Below Android M, permissions are granted at install, so those
                            // devices go straight to the dashboard.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!hasPermissions(activity!!, permission)) {
                                    // Navigates by the deep-link Uri in Actions.location, popping
                                    // the back stack up to and including
                                    // shareYourLocationFragment.
                                    val navOptions = NavOptions.Builder()
                                        .setPopUpTo(R.id.shareYourLocationFragment, true)
                                        .build()
                                    findNavController().navigate(
                                        Uri.parse(Actions.location),
                                        navOptions
                                    )
                                } else {
                                    // With both location permissions already granted, the location
                                    // screen is skipped.
                                    startActivity(
                                        Actions.openDashboardIntent(
                                            activity!!,
                                            "user"
                                        )
                                    )
                                }

                            } else {
                                activity!!.startActivity(
                                    Actions.openDashboardIntent(
                                        context!!,
                                        "user"
                                    )
                                )
                            }
                        } else {
                            Common.Prompt.showOk(
                                activity!!,
                                "Eazzy Eats Alert!",
                                "Something went wrong.",
                                R.string.prompt_ok_text
                            ) {}
                        }
                    } else {
                        Common.Prompt.showOk(
                            activity!!, "Eazzy Eats Alert!", response.body()!!.message,
                            R.string.prompt_ok_text
                        ) {}
                    }
                } else {
                    Common.Prompt.showOk(
                        activity!!, "Eazzy Eats Alert!", response.message(),
                        R.string.prompt_ok_text
                    ) {}
                }
            }
        })
    }

    /**
     * Function to check specific permission have been granted or not
     *
     * @param context{@link Context}
     * @param permissions               - Array of permission wants to check
     * @return True if all the permission are granted otherwise false for any if its denied
     */
    fun hasPermissions(
        context: Context?,
        permissions: Array<String>?
    ): Boolean {
        // A null context or array skips the loop and returns true, and so does an empty array.
        if (context != null && permissions != null) {
            for (permission: String in permissions) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Returns at the first permission that is not granted, so the rest are not
                    // checked.
                    return false
                }
            }
        }
        return true
    }
}

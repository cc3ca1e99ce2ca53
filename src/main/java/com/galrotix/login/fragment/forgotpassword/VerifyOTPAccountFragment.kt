/*
 * Drives the OTP step of an account flow. It reads a user id, device token, email and password
 * from the fragment arguments. The user can then submit the typed code to customerVerifyUser or
 * ask for a fresh code through resendForgotPassOtpDuringRegistration, and the fragment reacts to
 * each asynchronous Retrofit reply. A verified reply is copied into a SmartUser and saved with
 * UserSessionManager, and the user is then routed to the location screen or the dashboard
 * depending on location permission. The userId field is shared state: a resend can replace it, and
 * the next verify sends the new value.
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
import com.galrotix.login.EELoginActivity
import com.galrotix.login.R
import com.galrotix.login.api.LoginApi
import com.galrotix.login.model.resendregistration.ResendRegistrationResponse
import com.galrotix.login.model.user.User
import com.google.android.material.button.MaterialButton
import modularization.libraries.actions.Actions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Must be hosted by EELoginActivity, because onCreateView casts its activity to that class and
 * every network call goes through that activity's loginApi and retrofitHendler; any other host
 * makes the cast throw.
 */
class VerifyOTPAccountFragment : Fragment() {

    /**
     * Assigned at the end of onCreateView, but the click handlers only run after the view has been
     * returned, so it is set before either network method reads it.
     */
    private lateinit var API: EELoginActivity
    lateinit var myView: View

    /**
     * Pending verify request, kept so onStop can cancel it; a cancelled call reaches onFailure
     * with isCanceled true and is only logged.
     */
    var callUser: Call<User>? = null
    /**
     * Pending resend request, held so onDestroy can cancel it.
     */
    var callResendRegistrationResponse: Call<ResendRegistrationResponse>? = null

    /**
     * Starts as the argument value and may be replaced by the id a successful resend returns;
     * updateServerForVerified sends whatever value it holds at that moment.
     */
    lateinit var userId: String
    lateinit var deviceToken: String
    lateinit var email: String
    lateinit var password: String
    lateinit var smartUser: SmartUser
    /**
     * The two location permissions checked after a successful verify; both must be granted for the
     * user to skip the location screen.
     */
    private val permission =
        arrayOf<String>(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    lateinit var loginApi: LoginApi
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resize mode keeps the OTP field and buttons visible above the soft keyboard.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        myView = inflater.inflate(R.layout.fragment_verify_otp_account, container, false)

        myView.findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        myView.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener {
            findNavController().popBackStack()
        }

        smartUser = SmartUser()

        // All four arguments are required: a missing bundle or key throws at the !! before the
        // view is returned.
        this.userId = arguments!!.getString("userId")!!
        this.deviceToken = arguments!!.getString("deviceToken")!!
        this.email = arguments!!.getString("email")!!
        this.password = arguments!!.getString("password")!!

        val contentView = myView.findViewById<TextView>(R.id.toolbar_title)
        contentView.text = getString(R.string.screen_verify_otp)


        val btResendCode = myView.findViewById<MaterialButton>(R.id.btResendCode)
        btResendCode.setOnClickListener {
            GeneralUtil.hideKeyboard(activity!!, it)
            // The field is cleared before a new code is requested, so an old code is not submitted
            // alongside it.
            myView?.findViewById<AppCompatEditText>(R.id.tieOtp)?.setText("")

            // Both values come from non-null arguments, so the alert branch is reached only when
            // the caller passed an empty email or password.
            if (email.isNotEmpty() && password.isNotEmpty()) {
                resendOtp()
            } else {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    "Something went wrong.",
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener {
                    })
            }
        }

        val btsubmitOTP = myView.findViewById<MaterialButton>(R.id.btsubmitOTP)
        btsubmitOTP.setOnClickListener {
            GeneralUtil.hideKeyboard(activity!!, it)
            // Only whitespace counts as empty here; input such as " 1234 " passes and is trimmed
            // again when sent.
            val tieOtp = myView?.findViewById<AppCompatEditText>(R.id.tieOtp)?.text!!.toString()
            if (tieOtp.trim().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    "OTP required",
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener {
                    })

            } else {
                updateServerForVerified()
            }
        }

        API = activity as EELoginActivity


        return myView
    }

    private fun updateServerForVerified() {
        // The OTP is read from the field again at call time and trimmed. The other values are
        // fixed strings or the fields filled from the arguments and from resend.
        callUser = API.loginApi.customerVerifyUser(
            userId,
            myView?.findViewById<AppCompatEditText>(R.id.tieOtp)?.text.toString().trim(),
            "customer",
            deviceToken,
            "ANDROID",
            "P"
        )
        // The reply arrives later, and each callback branch hides progressBarLoader before doing
        // anything else.
        callUser?.enqueue(object : Callback<User> {

            override fun onFailure(call: Call<User>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancellation triggered by onStop lands here and is only logged, so no toast
                // appears for a screen that has stopped.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }

            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                if (response.isSuccessful) {
                    // An HTTP success has three outcomes. Success with userDetails logs the user
                    // in. Success without userDetails shows a generic alert. Success false clears
                    // the OTP field and shows the server's message.
                    if (response.body()!!.success) {
                        if (response.body()!!.responseData!!.userDetails != null) {
                            val userDetails = response.body()!!.responseData!!.userDetails

                            // Copies the server profile into the SmartUser created in
                            // onCreateView, marks it as a server login carrying the returned auth
                            // token, and saves it as the session before any navigation happens.
                            smartUser.setUserId(userDetails.id)
                            smartUser.setFirstName(userDetails.firstName)
                            smartUser.setLastName(userDetails.lastName)
                            smartUser.setEmail(userDetails.email)
                            smartUser.setPhone(userDetails.phone)
                            smartUser.setProfileImage(userDetails.profileImage)
                            smartUser.setSocialId(userDetails.socialId)
                            smartUser.setCityId("5e621d47450d8543923e5b22")
                            smartUser.setLocation("kolkata")

                            smartUser.setAuthToken(response.body()!!.responseData.authToken)
                            smartUser.setServerLogin(true)
                            smartUser.setUserType(userDetails.userType)
                            smartUser.setLoginType(userDetails.loginType)
                            smartUser.setLoginId(userDetails.loginId)
                            UserSessionManager.setUserSession(activity, smartUser)

                            // Below API 23 location permissions are granted at install time, so
                            // the dashboard opens directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                // If either location permission is missing, the user goes to the
                                // location deep link. popUpTo with inclusive true first removes
                                // shareYourLocationFragment and every entry above it from the back
                                // stack.
                                if (!hasPermissions(activity!!, permission)) {
                                    val navOption = NavOptions.Builder()
                                        .setPopUpTo(R.id.shareYourLocationFragment, true)
                                        .build()

                                    findNavController().navigate(
                                        Uri.parse(Actions.location),
                                        navOption
                                    )

                                } else {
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
                                "Eazzy Eats Alert!", "Something went wrong.", R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener {
                                })
                        }
                    } else {
                        myView?.findViewById<AppCompatEditText>(R.id.tieOtp)?.setText("")
                        Common.Prompt.showOk(
                            activity!!,
                            "Eazzy Eats Alert!",
                            response.body()!!.message, R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {
                            })
                    }
                } else {
                    // On an HTTP error, the raw error body text is shown when present; otherwise
                    // the status reason phrase is shown, for example "Not Found".
                    if (response.errorBody() != null) {
                        Common.Prompt.showOk(
                            activity!!,
                            "Eazzy Eats Alert!",
                            response.errorBody()?.string(),
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {
                            })

                    } else {
                        Common.Prompt.showOk(activity!!,
                            "Eazzy Eats Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {
                            })
                    }
                }
            }

        })


    }

    private fun resendOtp() {
        // Without a connection the request is never built and the spinner is never shown.
        if (!API.retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Eazzy Eats Alert!",
                resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val loginApi = API.loginApi
        // The resend is keyed on the email; the userId is not sent and may instead be replaced by
        // the reply.
        callResendRegistrationResponse =
            loginApi.resendForgotPassOtpDuringRegistration(email, "customer", "login")

        callResendRegistrationResponse?.enqueue(object : Callback<ResendRegistrationResponse> {
            override fun onFailure(call: Call<ResendRegistrationResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(
                call: Call<ResendRegistrationResponse>,
                response: Response<ResendRegistrationResponse>
            ) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    // userId is replaced only when the status code is 200, success is true and a
                    // userId is present; otherwise the old id stays. In both cases the server
                    // message is toasted.
                    if (response.body()!!.STATUSCODE == 200 && response.body()!!.success == true && response.body()!!.response_data != null && response.body()!!.response_data?.userId != null) {
                        userId = response.body()!!.response_data?.userId ?: ""

                    }
                    Common.MyToast.show(activity!!, response.body()!!.message)
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Eazzy Eats Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener {
                        })
                }
            }
        })
    }

    /**
     * Only the verify call is cancelled on stop; the resend call stays pending until onDestroy.
     */
    override fun onStop() {
        if (callUser != null) {
            callUser?.cancel()

        }
        super.onStop()
    }

    override fun onDestroy() {
        // Cancelling here makes the resend onFailure see isCanceled, so it only logs once the
        // fragment is gone.
        callResendRegistrationResponse?.cancel()
        super.onDestroy()
    }

    /**
     * Checks whether all of the given permissions are granted.
     */

    fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
        // A null context, a null array or an empty array all yield true, and the caller then opens
        // the dashboard. Otherwise the loop stops at the first permission that is not granted.
        if (context != null && permissions != null) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }
}

/*
 * Collects an email address on the forgot-password screen, checks it locally, and asks the login
 * API for a reset code. The submit click handler validates the input, stores the lowercased
 * address in finalEmaiPhone and calls forgotPassword(). That method enqueues the Retrofit call and
 * keeps it in callForgotPassword so onStop can cancel it. A reply carrying an OTP navigates to the
 * OTP screen with a bundle of values; other outcomes show an alert or a toast.
 */
package com.galrotix.login.fragment.forgotpassword

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.Validator
import com.galrotix.login.EELoginActivity
import com.galrotix.login.R
import com.galrotix.login.model.forgotpassword.ForgotPassword

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordFragment : Fragment() {

    /**
     * Assigned at the end of onCreateView by casting the host activity, so the cast throws if the
     * fragment sits in any other activity type; forgotPassword reads it only after a click, by
     * which time it is set.
     */
    lateinit var API: EELoginActivity

    /**
     * Kept so onStop can cancel a request still in flight; each submit replaces it with a new
     * call.
     */
    var callForgotPassword: Call<ForgotPassword>? = null
    /**
     * Read with !! in forgotPassword, so it must be set before that call runs; the submit handler
     * sets it just before calling.
     */
    var finalEmaiPhone: String? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Resizing the window keeps the email field and submit button visible above the soft
        // keyboard.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val view: View = inflater.inflate(R.layout.fragment_forgot_password, container, false)
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener {
            findNavController().popBackStack()
        }

        view.findViewById<TextView>(R.id.toolbar_title).text =
                getString(R.string.screen_forgot_your_password)

        view.findViewById<Button>(R.id.btForgotPasswordEmailSubmit).setOnClickListener {
            GeneralUtil.hideKeyboard(activity!!, it)
            // Trimming makes an input of only spaces count as empty, so it gets the "Email is
            // required" alert rather than the format check.
            var email = view.findViewById<AppCompatEditText>(R.id.tieEmail).text.toString().trim()
            if (email.isEmpty()) {
                Common.Prompt.showOk(
                        activity!!,
                        "Eazzy Eats Alert!",
                        "Email is required",
                        R.string.prompt_ok_text,
                        object : Common.Prompt.OnClickListener {
                            override fun onClick(value: Boolean?) {
                            }
                        })
            } else if (!Validator.isValidEmail(email, false)) {
                Common.Prompt.showOk(
                        activity!!,
                        "Eazzy Eats Alert!",
                        "Please enter valid email address",
                        R.string.prompt_ok_text,
                        object : Common.Prompt.OnClickListener {
                            override fun onClick(value: Boolean?) {
                            }
                        })
            } else {
                finalEmaiPhone = email.toLowerCase()
                forgotPassword()
            }
        }

        API = activity as EELoginActivity

        return view
    }

    override fun onStop() {
        // A cancelled call is reported to onFailure with isCanceled true, which only logs, so no
        // toast appears after the screen has stopped.
        callForgotPassword?.cancel()
        super.onStop()
    }

    private fun forgotPassword() {
        // The loader shown here is hidden again in both onFailure and onResponse.
        view!!.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        callForgotPassword = API.loginApi.forgotPassword(finalEmaiPhone!!, "customer")
        callForgotPassword?.enqueue(object : Callback<ForgotPassword> {
            override fun onFailure(call: Call<ForgotPassword>, t: Throwable) {
                // Uses ?. because this can run after onStop cancelled the call, when the
                // fragment's view may already be destroyed.
                view?.findViewById<View>(R.id.progressBarLoader)?.visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(
                    call: Call<ForgotPassword>,
                    response: Response<ForgotPassword>
            ) {
                view!!.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                Log.v("ForgotPasswordFragment", "isSuccessful" + response.isSuccessful)

                if (response.isSuccessful) {
                    // An HTTP 2xx reply is not enough: the body's own statusCode must be 200 and
                    // responseData present, otherwise the server's message from the body is shown.
                    if (response.body()!!.statusCode== 200 && response.body()!!.responseData!= null) {
                        // Only a non-null forgotPassOtp leads to the OTP screen; a success reply
                        // without one gets the generic "Something went wrong." alert.
                        if (response.body()!!.responseData!!.forgotPassOtp!= null) {
                            val bundle = Bundle()
                            bundle.putString("otp", response.body()!!.responseData!!.forgotPassOtp)
                            bundle.putString("email", response.body()!!.responseData!!.email)
                            // Passes the entered, lowercased address alongside the email returned
                            // by the server, so the next screen receives both values.
                            bundle.putString("finalEmaiPhone", finalEmaiPhone)
                            findNavController().navigate(
                                    R.id.action_forgotPasswordFragment_to_forgotOTPPasswordFragment,
                                    bundle
                            )
                        } else {
                            Common.Prompt.showOk(
                                    activity!!,
                                    "Eazzy Eats Alert!",
                                    "Something went wrong.",
                                    R.string.prompt_ok_text,
                                    object : Common.Prompt.OnClickListener {
                                        override fun onClick(value: Boolean?) {
                                        }
                                    })
                        }
                    }
                    else {
                        Common.Prompt.showOk(
                                activity!!,
                                "Eazzy Eats Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                object : Common.Prompt.OnClickListener {
                                    override fun onClick(value: Boolean?) {
                                    }
                                })
                    }
                } else {
                    // For non-2xx HTTP responses the alert text is the HTTP status message from
                    // Response.message(), not the body.
                    Common.Prompt.showOk(
                            activity!!,
                            "Eazzy Eats Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            object : Common.Prompt.OnClickListener {
                                override fun onClick(value: Boolean?) {
                                }
                            })
                }

            }

        })
    }
}

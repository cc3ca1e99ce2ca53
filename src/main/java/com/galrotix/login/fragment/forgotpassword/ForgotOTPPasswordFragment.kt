/*
 * Checks a typed code against the "otp" argument held in memory; the comparison happens on the
 * device and the typed code is not sent to the server. A match navigates to
 * changeForgotPasswordFragment with the same "email". Resend clears the field and calls
 * resendForgotPassOtp. A successful reply that carries a code replaces the stored otp, so later
 * submits compare against the new code. The pending resend call is kept in callResend so that
 * onStop can cancel it.
 */
package com.galrotix.login.fragment.forgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.galrotix.login.EELoginActivity
import com.galrotix.login.R
import com.galrotix.login.model.forgotpassword.ForgotPassword
import com.google.android.material.button.MaterialButton
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Forgot password, second step: the code e-mailed by customer/forgotPassword (argument "otp") is
 * checked here and may be sent again; a match opens changeForgotPasswordFragment for "email".
 */
class ForgotOTPPasswordFragment : Fragment() {

    lateinit var otp: String
    lateinit var email: String
    var callResend: Call<ForgotPassword>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_verify_otp_account, container, false)
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener { findNavController().popBackStack() }
        view.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.screen_verify_otp)
        // Both arguments are required: !! throws if the fragment was opened without "otp" or
        // "email".
        otp = arguments!!.getString("otp")!!
        email = arguments!!.getString("email")!!

        view.findViewById<MaterialButton>(R.id.btsubmitOTP).setOnClickListener {
            GeneralUtil.hideKeyboard(activity!!, it)
            // Leading and trailing spaces are trimmed, so " 1234 " matches an otp of "1234". The
            // match is exact text equality, not a numeric comparison.
            val typed = view.findViewById<AppCompatEditText>(R.id.tieOtp).text.toString().trim()
            when {
                typed.isEmpty() -> Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "OTP required", R.string.prompt_ok_text) {}
                typed != otp -> Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "OTP should be matched", R.string.prompt_ok_text) {}
                else -> findNavController().navigate(R.id.changeForgotPasswordFragment, bundleOf("email" to email))
            }
        }
        view.findViewById<MaterialButton>(R.id.btResendCode).setOnClickListener {
            view.findViewById<AppCompatEditText>(R.id.tieOtp).setText("")
            resendOtp(view)
        }
        return view
    }

    override fun onStop() {
        // Cancelling makes the enqueued call end in onFailure with isCanceled true, which
        // suppresses the toast there.
        callResend?.cancel()
        super.onStop()
    }

    private fun resendOtp(view: View) {
        view.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // Each resend overwrites callResend, so onStop cancels only the most recent call.
        callResend = (activity as EELoginActivity).loginApi.resendForgotPassOtp(email, "customer", "forgotPassword")
        callResend?.enqueue(object : Callback<ForgotPassword> {
            override fun onFailure(call: Call<ForgotPassword>, t: Throwable) {
                view.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancelled call ends without a message; any other failure toasts the
                // throwable's message.
                if (!call.isCanceled) Common.MyToast.show(activity!!, t.message)
            }

            override fun onResponse(call: Call<ForgotPassword>, response: Response<ForgotPassword>) {
                view.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // body()!! assumes a successful response always has a body. The stored otp changes
                // only when responseData carries a new code.
                if (response.isSuccessful && response.body()!!.responseData?.forgotPassOtp != null) {
                    otp = response.body()!!.responseData.forgotPassOtp
                }
                // The toast shows the server's message on success, and the HTTP status message
                // otherwise.
                Common.MyToast.show(activity!!, if (response.isSuccessful) response.body()!!.message else response.message())
            }
        })
    }
}

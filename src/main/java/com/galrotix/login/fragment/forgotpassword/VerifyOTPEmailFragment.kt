/*
 * A dialog that checks a one-time code typed by the user against the code passed in its arguments.
 * On a match it navigates to the screen that displays the email, handing the email on in a bundle.
 * The host activity must implement MyLoginCallback, which supplies the API and network handler in
 * onCreateView. The four argument strings are read in onViewCreated, before any button can be
 * pressed. The resend button repeats the forgotEmail request, and the pending call is kept so
 * onStop can cancel it. Submitting compares the code locally and makes no network call.
 */
package com.galrotix.login.fragment.forgotpassword

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams

import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController

import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.galrotix.login.R
import com.galrotix.login.api.LoginApi
import com.galrotix.login.fragment.MyLoginCallback
import com.galrotix.login.model.forgotemail.ForgotEmailResponse
import com.github.galnotro.retrofit.network.RetrofitHendler

import kotlinx.android.synthetic.main.fragment_verify_otp_email.view.*

import retrofit2.Call
import retrofit2.Response

class VerifyOTPEmailFragment : DialogFragment() {
    lateinit var loginApi: LoginApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myLoginCallback: MyLoginCallback
    /**
     * Holds the latest resend request so onStop can cancel it; it stays null until the first
     * resend, so the safe call in onStop skips it.
     */
    var callForgotEmail: Call<ForgotEmailResponse>? = null

    lateinit var myView:View

    /**
     * Expected code taken from the arguments; the trimmed input is compared with it as is, so a
     * code of "1234" matches typed " 1234 ".
     */
    lateinit var otp: String
    lateinit var email: String
    lateinit var phone: String
    lateinit var countryCode: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resizes the activity window when the keyboard opens, so the code field and buttons stay
        // reachable.
        activity!!.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Inflate the layout for this fragment
        myView=inflater.inflate(R.layout.fragment_verify_otp_email, container, false)
        // The transparent window background lets the inflated layout's own background form the
        // visible dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // Throws ClassCastException if the host activity does not implement MyLoginCallback.
        myLoginCallback = activity!! as MyLoginCallback
        loginApi = myLoginCallback.apiCallBack()
        retrofitHendler = myLoginCallback.retrofitHendlerCallBack()

        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.setOnShowListener(DialogInterface.OnShowListener {
            dialog?.setTitle(getString(R.string.screen_verify_otp))
        })

        myView.aimgClose.setOnClickListener {
            findNavController().popBackStack()
        }

        // Each of the four keys must be present, or the non-null assertion throws when the view is
        // created.
        otp = arguments!!.getString("otp")!!
        email = arguments!!.getString("email")!!
        phone = arguments!!.getString("phone")!!
        countryCode = arguments!!.getString("countryCode")!!


        myView.btResendCode.setOnClickListener {
            GeneralUtil.hideKeyboard(activity!!, it)
            // Clears any typed code before a new one is requested.
            myView.tieOtp.setText("")
            // An empty phone number means no request can be built, so only a prompt is shown.
            if (phone.length > 0) {
                resendOtp()
            } else {
                Common.Prompt.showOk(
                    activity!!, "Eazzy Eats Alert!", "Something went wrong.",
                    R.string.prompt_ok_text
                ) {

                }
            }

        }
        myView.btsubmitOTP.setOnClickListener {
            GeneralUtil.hideKeyboard(activity!!, it)
            var strOtp = myView.tieOtp.text.toString().trim()


            if (strOtp.length > 0) {
                // The comparison is exact and case-sensitive. Empty input is rejected by the
                // branch above before this check runs.
                if (strOtp.equals(otp)) {
                    val bundle = Bundle()
                    bundle.putString("email", email)
                    findNavController().navigate(
                        R.id.DisplayForgotEmailFragment,
                        bundle
                    )
                    // Dismisses the dialog after navigating, so the OTP dialog is gone once the
                    // next screen opens.
                    dismiss()
                } else {
                    Common.Prompt.showOk(
                        activity!!, "Eazzy Eats Alert!",
                        "OTP should be matched",
                        R.string.prompt_ok_text
                    ) {

                    }
                }
            } else {
                Common.Prompt.showOk(
                    activity!!, "Eazzy Eats Alert!",
                    "OTP required",
                    R.string.prompt_ok_text
                ) {

                }
            }

        }
    }

    override fun onStop() {
        // Cancelling makes Retrofit call onFailure with isCanceled true, which only logs and shows
        // no toast.
        callForgotEmail?.let { it.cancel() }
        super.onStop()
    }

    private fun resendOtp() {
        myView.progressBarLoader.visibility= View.VISIBLE
        // The loader is shown without a background of its own while the request runs.
        myView.progressBarLoader.background = null


        // A second resend replaces the stored reference, so only the most recent call can be
        // cancelled.
        callForgotEmail = loginApi.forgotEmail(countryCode,phone,"customer")

        callForgotEmail?.enqueue(object : retrofit2.Callback<ForgotEmailResponse> {
            override fun onResponse(
                call: Call<ForgotEmailResponse>,
                response: Response<ForgotEmailResponse>
            ) {
                myView.progressBarLoader.visibility= View.GONE
                Log.v("ForgotPasswordFragment", "isSuccessful" + response.isSuccessful)
                if (response.isSuccessful) {
                    // Success needs both an HTTP 2xx and a body STATUSCODE of 200 with non-null
                    // response_data. Otherwise the server's message is shown.
                    if (response.body()!!.STATUSCODE == 200 && response.body()!!.response_data != null) {
                        // Code resent; nothing more to show
                    } else {
                        Common.Prompt.showOk(
                            activity!!, "Eazzy Eats Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text
                        ) {}

                    }
                } else {
                    // For a non-2xx reply the HTTP reason phrase is shown, since no parsed body is
                    // available.
                    Common.Prompt.showOk(
                        activity!!, "Eazzy Eats Alert!",
                        response.message(),
                        R.string.prompt_ok_text
                    ) {}
                }


            }

            override fun onFailure(call: Call<ForgotEmailResponse>, t: Throwable) {
                myView.progressBarLoader.visibility= View.GONE
                // A cancelled call is expected after onStop, so it is logged; any other failure
                // shows the throwable's message in a toast.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(
                        activity!!,
                        t.message
                    )
                }
            }

        })

    }

}

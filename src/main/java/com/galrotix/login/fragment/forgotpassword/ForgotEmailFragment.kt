/*
 * Looks up the account email linked to a phone number so the user can recover it. The submit click
 * handler reads the number and country code, cleans them up and stores them in fields. It then
 * calls forgotEmail, which sends an asynchronous Retrofit request while a progress bar shows. The
 * reply either opens a screen showing the email, passing it through a Bundle, or shows an alert.
 * The pending call is kept in a field so onDestroyView can cancel it.
 */
package com.galrotix.login.fragment.forgotpassword

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.Validator
import com.galrotix.login.R
import com.galrotix.login.api.LoginApi
import com.galrotix.login.fragment.MyLoginCallback
import com.galrotix.login.model.forgotemail.ForgotEmailResponse
import com.github.galnotro.retrofit.network.RetrofitHendler
import kotlinx.android.synthetic.main.fragment_forgot_email.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotEmailFragment : Fragment() {

    lateinit var myView: View
    lateinit var loginApi: LoginApi
    lateinit var retrofitHendler: RetrofitHendler

    /**
     * Set only by the submit click handler and read with !! in forgotEmail, so forgotEmail must
     * run only after the handler has filled both.
     */
    var countryCode: String? = null
    var phone: String? = null
    lateinit var myLoginCallback: MyLoginCallback
    /**
     * Kept so onDestroyView can cancel the request if the view goes away before the reply arrives.
     */
    var callForgotEmail: Call<ForgotEmailResponse>?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root =
            inflater.inflate(R.layout.fragment_forgot_email, container, false)
        myView=root
        root.img_back_toggle_menu.setImageResource(R.drawable.ic_back_button)
        root.img_back_toggle_menu.setOnClickListener(
            View.OnClickListener {
                findNavController().popBackStack()
            }
        )
        root.findViewById<TextView>(R.id.toolbar_title).setText(getString(R.string.screen_forgot_your_email))

        // The host activity must implement MyLoginCallback, or this cast throws. It supplies both
        // the API and the Retrofit handler.
        myLoginCallback = activity!! as MyLoginCallback
        loginApi = myLoginCallback.apiCallBack()
        retrofitHendler=myLoginCallback.retrofitHendlerCallBack()

        root.btForgotPasswordMobileSubmit.setOnClickListener {
            GeneralUtil.hideKeyboard(activity!!, it)
            // A blank or whitespace-only entry stops here with an alert, and no request is sent.
            if (root.tieMobileNumber.text.toString().trim().length == 0) {
                Common.Prompt.showOk(
                    activity!!, "Food Order Alert!",
                    getString(R.string.phone_number_label) + " required",
                    R.string.prompt_ok_text
                ) { }
                return@setOnClickListener

            } else if (!Validator.ishavePlusAndPhoneNumber(root.tieMobileNumber.text.toString().trim())) {
                // When the Validator check fails, the number is used exactly as typed, with no
                // prefix stripping and no length check.
                phone = root.tieMobileNumber.text.toString().trim()
                countryCode = root.ccp.getSelectedCountryCodeWithPlus()
            } else {
                phone = root.tieMobileNumber.text.toString().trim()
                countryCode = root.ccp.getSelectedCountryCodeWithPlus()

                // Only one leading "+" or one leading "0" is removed, never both.
                if (phone!!.startsWith("+")) {
                    phone = phone!!.removePrefix("+")
                } else if (phone!!.startsWith("0")) {
                    phone = phone!!.removePrefix("0")
                }
                // check mobile no. length, then keep only the last 10 digits
                if (phone!!.length < 10) {
                    Common.Prompt.showOk(
                        activity!!, "Food Order Alert!",
                        getString(R.string.phone_number) + " should be at least 10 digits.",
                        R.string.prompt_ok_text
                    ) { }
                    return@setOnClickListener
                }
                // Worked example: "+919876543210" loses its "+" and becomes "919876543210", which
                // is 12 characters. substring(2, 12) then gives "9876543210".
                phone=phone!!.substring(phone!!.length-10,phone!!.length)

            }


            forgotEmail()
        }

        return root
    }

    private fun forgotEmail() {
        myView.progressBarLoader.visibility = View.VISIBLE
        // The third argument is always the fixed value "customer".
        callForgotEmail = loginApi.forgotEmail(countryCode!!, phone!!, "customer")
        callForgotEmail?.enqueue(object : Callback<ForgotEmailResponse> {

            override fun onFailure(call: Call<ForgotEmailResponse>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
               // A cancel from onDestroyView also lands here. Only a log line is written, since
               // the fragment's activity may already be detached.
               if(call.isCanceled){
                    Log.e("TAG","request was cancelled")
               }else{
                   Common.MyToast.show(activity!!,t.message)
               }
            }

            override fun onResponse(call: Call<ForgotEmailResponse>, response: Response<ForgotEmailResponse>) {
                myView.progressBarLoader.visibility = View.GONE

                if (response.isSuccessful) {
                    // On any 2xx reply the body is assumed to be non-null. Account data must also
                    // be present to go on.
                    if (response.body()!!.STATUSCODE == 200 && response.body()!!.response_data != null) { // account found
                        var bundle = Bundle()
                        bundle.putString("email", response.body()!!.response_data.email)
                        // The email was already put into the bundle, possibly as null. Navigation
                        // happens only when it is non-null.
                        if (response.body()!!.response_data.email == null) {
                            Common.Prompt.showOk(
                                activity!!, "Food Order Alert!",
                                "Something went wrong.",
                                R.string.prompt_ok_text
                            ) { }

                        } else {
                            // The destination receives the address under the "email" key.
                            findNavController().navigate(R.id.DisplayForgotEmailFragment, bundle)
                        }

                    } else {
                        // The server's own message explains a non-200 STATUSCODE or missing data.
                        Common.Prompt.showOk(
                            activity!!, "Food Order Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text
                        ) { }
                    }
                } else {

                    // For a non-2xx HTTP reply, the alert shows the HTTP status message, not a
                    // body field.
                    Common.Prompt.showOk(
                        activity!!, "Food Order Alert!",
                        response.message(),
                        R.string.prompt_ok_text
                    ) { }
                }
            }
        })
    }

    override fun onDestroyView() {
        // Cancelling here sends a pending callback to onFailure instead of letting it touch a
        // destroyed view.
        callForgotEmail?.cancel()
        super.onDestroyView()
    }

}

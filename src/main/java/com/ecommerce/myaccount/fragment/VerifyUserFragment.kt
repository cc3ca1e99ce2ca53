/*
 * Runs the one-time-code step of account verification inside the my_account_graph navigation
 * graph. The fragment reads a code, a sid and a verify type from its arguments. It then either
 * checks a phone code against the code it holds, or sends an email code with the sid to the server
 * through MyAccountApi. A resend button asks the server for a fresh phone code or email sid and
 * stores it in the same fields, so later submits use the new value. A successful check posts a map
 * to a SingleEventViewModel shared through the graph's back stack entry and pops this screen, and
 * pending calls are cancelled in onStop.
 */
package com.ecommerce.myaccount.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.model.verfyuserformail.VerifyUserForMmail
import com.ecommerce.myaccount.model.verifymobileotp.VerifyMobileOTPResponse
import com.ecommerce.myaccount.model.verifyuser.VerifyUser
import com.github.galnotro.common.singleliveevent.SingleEventViewModel
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.material.button.MaterialButton
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Needs a host activity that implements MyAccountCallback and arguments holding "otp", "sid" and
 * "verifyType".
 */
class VerifyUserFragment : Fragment() {

    lateinit var myView:View
    lateinit var myAccountApi: MyAccountApi
    lateinit var myAccountCallback: MyAccountCallback
    lateinit var retrofitHendler: RetrofitHendler
    /**
     * Expected phone code; starts from the argument and is replaced by a resend that returns a
     * non-null otp.
     */
    lateinit var otp:String
    /**
     * Email session id sent with the entered code; starts from the argument and is replaced by a
     * resend that returns a non-null sid.
     */
    lateinit var sid:String
    /**
     * Only "PHONE" and "EMAIL" get a title, but submit treats any casing of "PHONE" as phone,
     * while resend needs exactly "PHONE" and sends every other value down the mail path.
     */
    lateinit var verifyType:String
    lateinit var smartUser: SmartUser
    /**
     * The three call handles are kept in fields so onStop can cancel whichever requests are still
     * in flight.
     */
    var callVerifyUserEmail: Call<VerifyUserForMmail>? = null
    var callVerifyDataForPhone: Call<VerifyUser>? = null
    var verifyMobileOTP: Call<VerifyMobileOTPResponse>? = null

    // SingleEventViewModel scoped to the my_account_graph navigation graph
    private val backStackEntry: NavBackStackEntry by lazy {
        // Resolved on first use of the view model, which happens in a click handler;
        // getBackStackEntry throws IllegalArgumentException if my_account_graph is not on the back
        // stack at that moment.
        findNavController().getBackStackEntry(R.id.my_account_graph)
    }
    /**
     * Taking the store and factory from the graph entry gives every fragment in my_account_graph
     * the same instance, which is how the result reaches the previous screen.
     */
    private val singleEventViewModel: SingleEventViewModel by createViewModelLazy(
        SingleEventViewModel::class,
        { backStackEntry.viewModelStore },
        { backStackEntry.defaultViewModelProviderFactory })

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resizes the window when the keyboard opens, so the code field and buttons stay
        // reachable.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        myView=inflater.inflate(R.layout.fragment_verify_user, container, false)

        // callback method
        myAccountCallback = activity as MyAccountCallback
        // The cast fails with ClassCastException if the host does not implement MyAccountCallback;
        // the API, network helper and title updates all come through it.
        myAccountApi = myAccountCallback.apiCallBack()
        retrofitHendler = myAccountCallback.retrofitHendlerCallBack()
        smartUser = UserSessionManager.getCurrentUser(activity)

        //get data from argument
        otp = arguments!!.getString("otp")!!
        // Each argument is force-unwrapped, so a missing key throws before the view is returned.
        sid = arguments!!.getString("sid")!!
        verifyType = arguments!!.getString("verifyType")!!

        // set text as per verify type
        if (verifyType=="PHONE"){
            // The title string goes to the host through the callback; the hint text below is
            // chosen per type.
            myAccountCallback.myAccountCallback(1, "Verify Mobile Number")
            myView.findViewById<AppCompatTextView>(R.id.tv_text).text = resources.getString(R.string.otp_code_sent)
        }else if (verifyType=="EMAIL"){
            myAccountCallback.myAccountCallback(1, "Verify Email Address")
            myView.findViewById<AppCompatTextView>(R.id.tv_text).text = resources.getString(R.string.otp_code_sent_phone)
        }

        // resent otp
        myView.findViewById<MaterialButton>(R.id.btResendCode).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                GeneralUtil.hideKeyboard(activity!!,p0!!)
                // Clears the old entry first so a code typed for the previous request is not
                // submitted against the new one.
                myView.findViewById<AppCompatEditText>(R.id.tieOtp).setText("")
                // An empty type shows a generic alert instead of calling the server.
                if (verifyType.isNotEmpty()) {
                    resendForgotPassOtp(verifyType)
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Tasty Bites Alert!",
                        "Something went wrong.",
                        R.string.prompt_ok_text,
                        {}
                    )
                }
            }
        })

        // submit otp
        myView.findViewById<MaterialButton>(R.id.btsubmitOTP).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                GeneralUtil.hideKeyboard(activity!!,p0!!)
                // An empty field shows the "OTP required" alert and sends nothing.
                if (myView.findViewById<AppCompatEditText>(R.id.tieOtp).text!!.isNotEmpty()){
                    // Phone codes are checked locally against otp; every other type is checked by
                    // the server.
                    if (verifyType.equals("PHONE",true)){
                        // Surrounding spaces are trimmed here, so " 1234 " matches a held otp of
                        // "1234"; the email path sends the text untrimmed.
                        val enterOTP = myView.findViewById<AppCompatEditText>(R.id.tieOtp).text.toString().trim()
                        if (enterOTP==otp){            // check otp for phone number verify
                            // The previous fragment reads user_verified_type as true and
                            // user_verified_value as the verify type, for example "PHONE".
                            val map = HashMap<String, Any>()
                            map["user_verified_type"] = true
                            map["user_verified_value"] = verifyType
                            // Posted before the pop so the observer in the previous fragment
                            // receives it once it is back in front.
                            singleEventViewModel.clicked(map)                   // passed value to previous fragment
                            findNavController().popBackStack()
                        }else{
                            Common.Prompt.showOk(
                                activity!!,
                                "Tasty Bites Alert!",
                                "OTP should be match",
                                R.string.prompt_ok_text,
                                {}
                            )
                        }
                    }else{
                        val enterOTP = myView.findViewById<AppCompatEditText>(R.id.tieOtp).text!!.toString()
                        // The sid field is read at click time, so a sid returned by a resend is
                        // the one sent.
                        emailVerifyInServer(enterOTP,sid)        // check otp for email verify
                    }
                }else{
                    // otp missing
                    Common.Prompt.showOk(
                        activity!!,
                        "Tasty Bites Alert!",
                        "OTP required",
                        R.string.prompt_ok_text,
                        {}
                    )
                }
            }
        })
        return myView
    }

    // onStop
    override fun onStop() {
        // Cancelling makes each pending callback's onFailure run with isCanceled true, which only
        // logs instead of showing a toast.
        callVerifyDataForPhone?.cancel()
        callVerifyUserEmail?.cancel()
        verifyMobileOTP?.cancel()
        super.onStop()
    }

    // resent otp code
    private fun resendForgotPassOtp(verifyData: String) {
        // With no connection the user sees the no-internet alert and no request or loader is
        // started.
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Tasty Bites Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                {}
            )
            return
        }
        // Both response callbacks hide the loader again, on success and on failure.
        myView.findViewById<View>(R.id.progressBarLoader).visibility=View.VISIBLE
        if (verifyData=="PHONE"){
            // The user id comes from the stored session; a missing id throws here before any
            // request is made.
            val userId= smartUser!!.userId!!

            callVerifyDataForPhone=myAccountApi.verifyUserForPhone(userId,verifyData)
            callVerifyDataForPhone?.enqueue(object :Callback<VerifyUser>{
                override fun onFailure(call: Call<VerifyUser>, t: Throwable) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    // A cancelled call only logs; a real network error shows its message as a
                    // toast.
                    if (call.isCanceled) Log.e("TAG", "request was cancelled") else {
                        Common.MyToast.show(activity!!, t.message)
                    }
                }

                override fun onResponse(
                    call: Call<VerifyUser>,
                    response: Response<VerifyUser>
                ) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    // Success needs two checks: the HTTP status, then a statusCode of 200 inside
                    // the body; either failure shows the server or HTTP message.
                    if (response.isSuccessful){
                        if (response.body()!!.statusCode==200){
                            // When the response carries no otp, the earlier code stays valid for
                            // submit.
                            if (response.body()!!.responseData!=null &&
                                response.body()!!.responseData.otp!=null){
                                otp=response.body()!!.responseData.otp
                            }
                            Common.Prompt.showOk(
                                activity!!,
                                "Tasty Bites Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                {}
                            )
                        }else{
                            Common.Prompt.showOk(
                                activity!!,
                                "Tasty Bites Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                {}
                            )

                        }
                    }else{
                        Common.Prompt.showOk(
                            activity!!,
                            "Tasty Bites Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            {}
                        )
                    }
                }
            })
        }else{
            val userId= smartUser!!.userId!!

            // Non-phone types request a new email verification, whose reply may carry a
            // replacement sid.
            callVerifyUserEmail=myAccountApi.verifyUserForMail(userId,verifyData)
            callVerifyUserEmail?.enqueue(object :Callback<VerifyUserForMmail>{
                override fun onFailure(call: Call<VerifyUserForMmail>, t: Throwable) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    if (call.isCanceled) Log.e("TAG", "request was cancelled") else {
                        Common.MyToast.show(activity!!, t.message)
                    }
                }

                override fun onResponse(
                    call: Call<VerifyUserForMmail>, response:
                    Response<VerifyUserForMmail>
                ) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    if (response.isSuccessful){
                        if (response.body()!!.STATUSCODE==200){
                            // A null sid keeps the earlier one, so the next submit still sends a
                            // value.
                            if (response.body()!!.response_data!=null &&
                                response.body()!!.response_data.sid!=null){
                                sid=response.body()!!.response_data.sid
                            }
                            Common.Prompt.showOk(
                                activity!!,
                                "Tasty Bites Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                {}
                            )
                        }else{
                            Common.Prompt.showOk(
                                activity!!,
                                "Tasty Bites Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                {}
                            )

                        }
                    }else{
                        Common.Prompt.showOk(
                            activity!!,
                            "Tasty Bites Alert!",
                            response.message().toString(),
                            R.string.prompt_ok_text,
                            {}
                        )
                    }
                }
            })
        }
    }

    /**
     * Verifies the entered code and the given sid on the server; on success it posts the same
     * result map as the phone path and leaves this screen.
     */
    private fun emailVerifyInServer(verificationCode:String,sid:String){
        // userId and userType are force-unwrapped when the call is built, so a session missing
        // either throws before sending.
        val userId=smartUser.userId
        val userType=smartUser.userType

        verifyMobileOTP=myAccountApi.verifyMobileOTP(userId!!,userType!!,verificationCode,sid)
        verifyMobileOTP?.enqueue(object : Callback<VerifyMobileOTPResponse>{
            override fun onFailure(call: Call<VerifyMobileOTPResponse>, t: Throwable) {
                // The loader is hidden here even though this method never shows it, so an earlier
                // resend's loader is also cleared.
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                if (call.isCanceled) Log.e("TAG", "request was cancelled") else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(call: Call<VerifyMobileOTPResponse>, response: Response<VerifyMobileOTPResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful){
                    if (response.body()!!.STATUSCODE==200){
                        // Only a body with response_data counts as verified; without it the server
                        // message is shown and the screen stays.
                        if (response.body()!!.response_data!=null){
                            val map = HashMap<String, Any>()
                            map["user_verified_type"] = true
                            map["user_verified_value"] = verifyType
                            singleEventViewModel.clicked(map)
                            findNavController().popBackStack()
                        }
                        // This prompt runs after the pop as well, so the server message is shown
                        // whether or not the code was accepted.
                        Common.Prompt.showOk(
                            activity!!,
                            "Tasty Bites Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text,
                            {}
                        )
                    }else{
                        Common.Prompt.showOk(
                            activity!!,
                            "Tasty Bites Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text,
                            {}
                        )

                    }
                }else{
                    Common.Prompt.showOk(
                        activity!!,
                        "Tasty Bites Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        {}
                    )
                }
            }
        })
    }
}

/*
 * Runs the sign-in screen: it validates the email-or-phone and password fields, fetches a Firebase
 * push token, then posts credentials and token to the server through the LoginApi supplied by the
 * hosting activity. A successful reply is copied into a SmartUser and stored with
 * UserSessionManager. The user then goes either to the location screen or to the dashboard,
 * depending on the Android version and whether location permissions are granted. Control runs in
 * order: button click, validation, fetchToken, signIn, Retrofit callback. Lifecycle hooks defer
 * the sign-in until the screen is started and cancel the in-flight call when it stops.
 */
package com.galrotix.login.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.normelor.common.Common
import com.normelor.common.util.Validator
import com.galrotix.login.R
import com.galrotix.login.api.LoginApi
import com.galrotix.login.model.user.User
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import modularization.libraries.actions.Actions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.LoginType
import studios.codelight.smartloginlibrary.SmartLogin
import studios.codelight.smartloginlibrary.SmartLoginCallbacks
import studios.codelight.smartloginlibrary.SmartLoginFactory
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser
import studios.codelight.smartloginlibrary.util.SmartLoginException

/**
 * Implements SmartLoginCallbacks, but the server sign-in in signIn builds and stores the SmartUser
 * itself; the callback overrides below only toast, prompt or return empty users.
 */
class LoginFragment : Fragment(), SmartLoginCallbacks {

    lateinit var myView: View
    /**
     * Normalised identifier set by the login click after validation: the last 10 characters for
     * phones, lowercase text for emails. signIn reads it with !!, so signIn must not run before a
     * click has set it.
     */
    var finalEmaiPhone: String? = null
    lateinit var myLoginCallback: MyLoginCallback
    lateinit var loginApi: LoginApi
    lateinit var retrofitHendler: RetrofitHendler

    /**
     * Holds the in-flight request so onStop can cancel it; it is replaced on every signIn.
     */
    var callUser: Call<User>? = null;
    /**
     * Push token written by fetchToken and sent with the sign-in request; it stays empty until a
     * token arrives.
     */
    var token: String = ""
    /**
     * Assigned only inside a successful sign-in response.
     */
    lateinit var smartLogin: SmartLogin

    /**
     * Both location permissions; after login, one missing grant is enough to send the user to the
     * location screen instead of the dashboard.
     */
    private val permission = arrayOf<String>(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Resizes the window for the soft keyboard so the form and login button stay reachable
        // while typing.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        myView = view
        val tieEmail = view.findViewById<AppCompatEditText>(R.id.tieEmail)
        tieEmail.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        val imgBackToggleMenu = view.findViewById<ImageView>(R.id.img_back_toggle_menu)
        imgBackToggleMenu.setImageResource(R.drawable.ic_back_button)
        imgBackToggleMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findNavController().popBackStack()
            }

        })
        val toolbarTitle = view.findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.screen_login)


        // Throws ClassCastException if the hosting activity does not implement MyLoginCallback.
        // The API and Retrofit handler come from the activity, so this fragment owns neither.
        myLoginCallback = (activity!! as MyLoginCallback)
        loginApi = myLoginCallback.apiCallBack()
        retrofitHendler = myLoginCallback.retrofitHendlerCallBack()


        val btLogin = view.findViewById<MaterialButton>(R.id.btLogin)
        btLogin.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // The clicked view is never null here, so the !! holds; hiding the keyboard first
                // keeps prompts from appearing behind it.
                hideKeyboard(p0!!)
                val tieEmail = view.findViewById<AppCompatEditText>(R.id.tieEmail)
                val tieEmailString = tieEmail.text.toString()
                val tieEmailTrimmedString = tieEmailString.trim()

                val isValidPhone: Boolean
                // Validation order is empty, then phone, then email, then password. Each failure
                // shows one prompt and returns before any token or network work starts.
                if (tieEmailTrimmedString.isEmpty()) {

                    Common.Prompt.showOk(
                        activity!!,
                        "Tasty Bites Alert!",
                        "Email or Phone Number required",
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { }
                    )
                    return
                } else if (Validator.ishavePlusAndPhoneNumber(tieEmailTrimmedString)) {
                    var checkedPhoneNumber=tieEmailTrimmedString
                    // At most one leading prefix is removed: either a "+" or a single "0", never
                    // both.
                    if (tieEmailTrimmedString.startsWith("+")) {

                        checkedPhoneNumber = tieEmailTrimmedString.removePrefix("+")

                    } else if (tieEmailTrimmedString.startsWith("0")) {

                        checkedPhoneNumber = tieEmailTrimmedString.removePrefix("0")
                    }
                    // keep only the last 10 digits of the number
                    if (checkedPhoneNumber.length > 10) {
                        checkedPhoneNumber = checkedPhoneNumber.substring(checkedPhoneNumber.length - 10)

                    }
                Log.e("@@alexNumber","==>" + checkedPhoneNumber)

                    isValidPhone=true
                    // Checks the stripped number, not the raw input, so a leading "+" or "0" never
                    // reaches the Validator.
                    if (!Validator.isValidPhone(checkedPhoneNumber, false)) {

                        Common.Prompt.showOk(
                            activity!!,
                            "Tasty Bites Alert!",
                            getString(R.string.phone_number_label) + " Invalid",
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { }
                        )
                        return
                    }
                    else if (checkedPhoneNumber.length < 10) {
                        Common.Prompt.showOk(
                            activity!!,
                            "Tasty Bites Alert!",
                            "${getString(R.string.phone_number_label)} should be at least 10 digits.",
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { }
                        )
                        return
                    }

                }
                else {

                    // The email branch leaves isValidPhone false, so the final value is taken from
                    // the lowercase text instead of the last 10 characters.
                    isValidPhone=false
                    if (!Validator.isValidEmail(tieEmailTrimmedString, false)) {

                        Common.Prompt.showOk(
                            activity!!,
                            "Tasty Bites Alert!",
                            "Incorrect Email",
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { }
                        )
                        return
                    }

                }



                // For phones this takes the last 10 characters of the untrimmed-prefix input.
                // Those equal checkedPhoneNumber because only the front was stripped and at least
                // 10 digits remain. Example: "+919876543210" gives "9876543210".
                finalEmaiPhone=if(isValidPhone){
                    tieEmailTrimmedString.substring(tieEmailTrimmedString.length - 10)
                }else {
                    tieEmailTrimmedString.toLowerCase()

                }

                val tiePassword = view.findViewById<AppCompatEditText>(R.id.tiePassword)
                val tiePasswordString = tiePassword.text.toString()
                val tiePasswordTrimmedString = tiePasswordString.trim()
                // The password is trimmed here and again in signIn, so the value validated is the
                // value sent.
                if (tiePasswordTrimmedString.isEmpty()) {

                    Common.Prompt.showOk(
                        activity!!,
                        "Tasty Bites Alert!",
                        "Password required",
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { }
                    )
                    return
                }
                else if (!Validator.isValidPassword(tiePasswordTrimmedString,false)){

                    Common.Prompt.showOk(
                        activity!!,
                        "Tasty Bites Alert!",
                        "Password should be 8 characters long with one upper case along with number",
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { }
                    )
                    return
                }


                // Sign-in is not called directly; it waits for the push token, whose callback
                // decides when signIn runs.
                fetchToken()
            }

        })
        val btForgotEmail = view.findViewById<MaterialButton>(R.id.btForgotEmail)
        btForgotEmail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findNavController().navigate(R.id.action_loginFragment_to_forgotEmailFragment)

            }

        })

        val tvForgotPassword = view.findViewById<AppCompatTextView>(R.id.tv_forgotPassword)
        tvForgotPassword.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                findNavController().navigate(R.id.action_loginFragment_to_forgotPasswordFragment)


            }

        })

        val tvSignUp = view.findViewById<AppCompatTextView>(R.id.tvSignUp)
        tvSignUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                // Opens sign-up with an empty string as its navigation argument.
                val action = LoginFragmentDirections.actionLoginFragmentToSignupFragment("")
                findNavController().navigate(action)


            }

        })



        return view

    }

    private fun hideKeyboard(view: View) {
        // Uses the clicked view's window token, so the keyboard attached to this window is the one
        // dismissed.
        val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Set when the push token arrives while the screen is stopped; the sign-in then runs on start.
    private var signInOnStart = false

    /**
     * Runs a sign-in deferred by fetchToken. The flag is cleared before the call, so each deferred
     * request runs once.
     */
    override fun onStart() {
        super.onStart()
        if (signInOnStart) {
            signInOnStart = false
            signIn()
        }
    }

    override fun onStop() {
        // Cancelling makes Retrofit report onFailure with isCanceled true, which only logs and
        // hides the loader instead of showing a toast.
        callUser?.cancel()
        super.onStop()
    }

    private fun signIn() {
        // Checks connectivity before the loader is shown, so an offline attempt leaves no spinner
        // behind.
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!,
                "Tasty Bites Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { }
            )
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        // Lowercasing again leaves phone digits unchanged and only affects emails.
        val tieEmail =finalEmaiPhone!!.toLowerCase()

        // requireView throws if the view is gone; fetchToken's isAdded and view checks and the
        // onStart deferral keep signIn from running without a view.
        val tiePassword = requireView().findViewById<AppCompatEditText>(R.id.tiePassword)
        val tiePasswordString = tiePassword.text.toString()
        val tiePasswordTrimmedString = tiePasswordString.trim()

        // Apart from email, password and token, every argument is a fixed string, so each login
        // from this screen is sent with the same type values.
        callUser = loginApi.signIn(tieEmail, tiePasswordTrimmedString, "customer", "EMAIL", token, "ANDROID", "P")

        callUser?.enqueue(object : Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {
                // The loader is hidden first on every outcome, cancelled or not.
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }

            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE


                // Three outcomes: an HTTP error shows response.message(); a body with success
                // false shows its message; a successful body with user details builds the session,
                // and one without details shows a generic error.
                if (response.isSuccessful) {
                    val responseBody = response.body()
                    // A 2xx reply with no body, or a success body with null responseData, throws
                    // at these !! operators.
                    responseBody!!.let {
                        if (it.success) {
                            it.responseData!!.let {
                                it.userDetails.let {
                                    if (it != null) {
                                        // The instance is stored in the field but not used further
                                        // in this method; the session is written through
                                        // UserSessionManager below.
                                        smartLogin = SmartLoginFactory.build(LoginType.CustomLogin)


                                        val smartUser = SmartUser()
                                        smartUser.userId = it!!.id
                                        smartUser.firstName = it!!.firstName
                                        smartUser.lastName = it!!.lastName
                                        smartUser.name = it!!.firstName + " " + it!!.lastName
                                        smartUser.email= it!!.email
                                        smartUser.phone= it!!.phone
                                        smartUser.profileImage = it!!.profileImage
                                        smartUser.socialId = it!!.socialId


                                        smartUser.cityId = it!!.cityId
                                        smartUser.location = it!!.location
                                        smartUser.isServerLogin = true

                                        // The auth token is read from responseData, not from
                                        // userDetails, while every other field comes from the user
                                        // details.
                                        smartUser.authToken = responseBody.responseData!!.authToken
                                        smartUser.userType = it!!.userType
                                        smartUser.loginType = it!!.loginType
                                        smartUser.loginId=it!!.loginId


                                        // The session is saved before any navigation, so the
                                        // location and dashboard screens can read the logged-in
                                        // user.
                                        UserSessionManager.setUserSession(activity, smartUser)


                                        // From Android M, location must be granted at runtime, so
                                        // the grant state decides where the user goes next.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (!hasPermissions(
                                                    activity!!,
                                                    permission
                                                )
                                            ) {
                                                // Pops back to shareYourLocationFragment, inclusive,
                                                // so the deep link opens a fresh location screen
                                                // instead of stacking a copy on an existing one.
                                                val navOptions: NavOptions =
                                                    NavOptions.Builder().setPopUpTo(
                                                        R.id.shareYourLocationFragment,
                                                        true
                                                    ).build()
                                                findNavController().navigate(
                                                    Uri.parse(Actions.location),
                                                    navOptions
                                                )
                                            } else {
                                                startActivity(
                                                    Actions.openDashboardIntent(
                                                        activity!!,
                                                        "user"
                                                    )
                                                );
                                            }
                                        } else {

                                            // Before Android M, permissions are granted at install
                                            // time, so the dashboard opens without any check.
                                            var intent =
                                                Actions.openDashboardIntent(context!!, "user")
                                            activity!!.startActivity(intent)


                                        }
                                    } else {
                                        Common.Prompt.showOk(
                                            activity!!,
                                            "Tasty Bites Alert!",
                                            "Something went wrong.",
                                            R.string.prompt_ok_text,
                                            Common.Prompt.OnClickListener { }
                                        )
                                    }

                                }
                            }

                        } else {
                            Common.Prompt.showOk(
                                activity!!,
                                "Tasty Bites Alert!",
                                responseBody.message,
                                R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener { }
                            )
                        }
                    }


                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Tasty Bites Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { }
                    )
                }

            }
        })

    }

    override fun onLoginSuccess(user: SmartUser) {
        // Shows the user's toString as a toast; it is not part of the server sign-in flow above.
        Common.MyToast.show(activity!!, user.toString())
    }

    override fun onLoginFailure(e: SmartLoginException) {
        Common.Prompt.showOk(
            activity!!,
            "Tasty Bites Alert!",
            e.message, R.string.prompt_ok_text,
            Common.Prompt.OnClickListener { }
        )
    }

    /**
     * Returns an empty SmartUser; the real credentials are posted by signIn instead.
     */
    override fun doCustomLogin(): SmartUser {
        return SmartUser()
    }

    override fun doCustomSignup(): SmartUser {
        return SmartUser()
    }

    private fun fetchToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // The Firebase callback can arrive after the fragment is detached or its view
                // destroyed; returning here avoids activity!! and view lookups failing.
                if (!isAdded || view == null) {
                    return
                }
                if (task.isSuccessful) {
                    if(task.result != null){
                        token = task.result!!.token
                        // When started, it signs in at once. Otherwise it sets signInOnStart so
                        // onStart sends the request, and the request is never made while onStop
                        // would cancel it.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) signIn() else signInOnStart = true
                    }
                    else{

                        // A successful task with a null result is treated as a failure and no
                        // sign-in is sent.
                        Common.Prompt.showOk(
                            activity!!,
                            "Tasty Bites Alert!",
                            "Fail to fetch push token",
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { }
                        )
                    }
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Tasty Bites Alert!",
                        "Fail to fetch token for notification",
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { }
                    )

                }
            }
        })
    }

    /**
     * Returns false at the first permission that is not granted. It returns true when every one is
     * granted, and also when context or permissions is null, since the loop is then skipped.
     */
    fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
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

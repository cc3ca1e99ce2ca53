/*
 * Runs the signup screen: it validates the name, email, phone and password fields, gets a Firebase
 * instance token, and sends everything through LoginApi.createUser. Control goes from the signup
 * button's click handler, which stops at the first failing check, to fetchToken and then to
 * signUp, so the token is assigned before the request is built. When the navigation arguments
 * carry a social provider name, the form is prefilled from the stored SmartUser and the password
 * fields are hidden and skipped. A successful response fills smartUser, saves it as the session
 * and routes to a location screen or the dashboard; an account that needs verification goes to the
 * OTP screen.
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
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.normelor.common.Common.MyToast
import com.normelor.common.Common.Prompt
import com.normelor.common.util.Validator
import com.galrotix.login.R
import com.galrotix.login.api.LoginApi
import com.galrotix.login.model.ErrorResponse
import com.galrotix.login.model.user.User
import com.galrotix.login.model.user.UserDetails
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.hbb20.CountryCodePicker

import modularization.libraries.actions.Actions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.LoginType
import studios.codelight.smartloginlibrary.SmartLogin
import studios.codelight.smartloginlibrary.SmartLoginFactory
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Holds form state shared across the callbacks below: token is written by fetchToken and read by
 * signUp, and callUser is written by signUp and read by onStop.
 */
class SignupFragment : Fragment() {
    /**
     * Both location permissions are checked by hasPermissions after a successful signup. On API 23
     * and up, if either one is missing, the user is sent to the location deep link instead of the
     * dashboard.
     */
    private val permission = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * loginApi and retrofitHendler come from the host activity through MyLoginCallback in
     * onCreateView, so they can be used only after that method has run.
     */
    lateinit var loginApi: LoginApi
    lateinit var myLoginCallback: MyLoginCallback
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myView: View
    /**
     * Provider name from the navigation arguments. Null or empty means a regular email signup, as
     * isSocialLogin decides.
     */
    var socialLogin: String? = null
    lateinit var smartLogin: SmartLogin
    /**
     * For social signup this is the user already held by UserSessionManager; otherwise it is a
     * fresh SmartUser. signUp reads its profile image and social id, and a successful response
     * later overwrites it with the server's user details.
     */
    lateinit var smartUser: SmartUser
    /**
     * Push token, filled by fetchToken just before signUp runs. It is sent to createUser and
     * passed to the OTP screen as deviceToken.
     */
    var token = ""
    /**
     * The in-flight createUser request, kept so onStop can cancel it. A cancelled request ends in
     * onFailure, which then only logs.
     */
    var callUser: Call<User>? = null
    /**
     * Sent to the server as the login type: FACEBOOK or GOOGLE for the matching provider names,
     * and empty for email signup.
     */
    lateinit var loginType: String

    private lateinit var ccp: CountryCodePicker

    lateinit var exposed_dropdown_state: AutoCompleteTextView
    lateinit var exposed_dropdown_city: AutoCompleteTextView
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the window resize when the soft keyboard opens, so the layout shrinks above the
        // keyboard instead of being covered by it.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val rootView = inflater.inflate(R.layout.fragment_signup, container, false)
        myView = rootView
        // SignupFragmentArgs needs a non-null arguments bundle, so opening this fragment without
        // navigation arguments throws here.
        val args = SignupFragmentArgs.fromBundle(arguments!!)
        socialLogin = args.socialLogin
        // The host activity must implement MyLoginCallback, otherwise this cast throws
        // ClassCastException.
        myLoginCallback = activity!! as MyLoginCallback
        loginApi = myLoginCallback.apiCallBack()
        retrofitHendler = myLoginCallback.retrofitHendlerCallBack()
        val tvTitle = rootView.findViewById<TextView>(R.id.toolbar_title)
        tvTitle.text = getString(R.string.screen_signup)
        val img_back_toggle_menu =
            rootView.findViewById<ImageView>(R.id.img_back_toggle_menu).apply {
                this.setImageResource(R.drawable.ic_back_button)
            };
        // The back icon pops this fragment off the navigation back stack.
        img_back_toggle_menu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findNavController().popBackStack()
            }
        })

        rootView.findViewById<AppCompatEditText>(R.id.tieEmail)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        rootView.findViewById<AppCompatEditText>(R.id.refEmail)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
        // Social branch. Each field the provider supplied is filled and locked, and each missing
        // field stays editable so the user can type it.
        if (isSocialLogin()) {
            smartUser = UserSessionManager.getCurrentUser(activity!!)
            if (smartUser.firstName != null) {
                rootView.findViewById<AppCompatEditText>(R.id.tieFirstName)
                    .setText(smartUser.firstName)
                rootView.findViewById<AppCompatEditText>(R.id.tieFirstName).isEnabled = false
            } else {
                rootView.findViewById<AppCompatEditText>(R.id.tieFirstName).isEnabled = true
            }
            if (smartUser.lastName != null) {
                rootView.findViewById<AppCompatEditText>(R.id.tieLastName)
                    .setText(smartUser.lastName)
                rootView.findViewById<AppCompatEditText>(R.id.tieLastName).isEnabled = false
            } else {
                rootView.findViewById<AppCompatEditText>(R.id.tieLastName).isEnabled = true
            }
            // Elvis binds tighter than <, so this reads (length ?: -1) < 1. A null first name
            // gives -1 and an empty one gives 0, and in both cases the provider's full name goes
            // into the first-name field instead.
            if (smartUser.firstName?.length ?: -1 < 1) {
                rootView.findViewById<AppCompatEditText>(R.id.tieFirstName)
                    .setText(smartUser.name)
            }
            if (smartUser.email != null) {
                rootView.findViewById<AppCompatEditText>(R.id.tieEmail).setText(smartUser.email)
                rootView.findViewById<AppCompatEditText>(R.id.tieEmail).isEnabled = false
            } else {
                rootView.findViewById<AppCompatEditText>(R.id.tieEmail).isEnabled = true
            }
            if (smartUser.phone != null) {
                rootView.findViewById<AppCompatEditText>(R.id.ccPhoneNum).setText(smartUser.phone)
                rootView.findViewById<AppCompatEditText>(R.id.ccPhoneNum).isEnabled = false
            } else {
                rootView.findViewById<AppCompatEditText>(R.id.ccPhoneNum).isEnabled = true
            }
            // Password entry is not offered for social accounts. The click handler skips every
            // password check when isSocialLogin is true, and signUp then sends whatever the hidden
            // fields contain.
            rootView.findViewById<AppCompatEditText>(R.id.tiePassword).visibility = View.GONE
            rootView.findViewById<AppCompatEditText>(R.id.tieConfirmPassword).visibility = View.GONE
            rootView.findViewById<AppCompatTextView>(R.id.mtv_paasword_info).visibility = View.GONE
            // Maps the lowercase provider names from the arguments to the uppercase values sent to
            // the server.
            if (socialLogin.equals("facebook"))
                loginType = "FACEBOOK"
            else if (socialLogin.equals("google"))
                loginType = "GOOGLE"
        } else {
            // Email signup starts from an empty SmartUser, so signUp sends empty strings for
            // profile image and social id whenever their getters return null.
            smartUser = SmartUser()
            smartLogin = SmartLoginFactory.build(LoginType.CustomLogin)
            loginType = ""
        }

        // The country code picker is read in signUp for the code that is sent next to the phone
        // number.
        ccp = rootView.findViewById(R.id.ccp)
        val btSignUp = rootView.findViewById<MaterialButton>(R.id.btSignup)
        // The checks run in a fixed order, and each failure shows one prompt and returns, so the
        // user sees only the first problem. fetchToken is reached only when every check passes.
        btSignUp.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                var firstName: String =
                    view!!.findViewById<AppCompatEditText>(R.id.tieFirstName).text.toString()
                if (firstName.length == 0) {
                    Prompt.showOk(
                        activity!!, "Foodly Alert!", "First Name required",
                        R.string.prompt_ok_text, Prompt.OnClickListener { }
                    )
                    return
                }
                var lastName: String =
                    view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tieLastName).text.toString()
                if (lastName.length == 0) {
                    Prompt.showOk(
                        activity!!, "Foodly Alert!", "Last Name required",
                        R.string.prompt_ok_text, Prompt.OnClickListener { }
                    )
                    return
                }
                var email: String =
                    view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tieEmail).text.toString()
                // The email is trimmed before both checks, so input made only of spaces counts as
                // empty.
                email = email.trim()

                if (email.length == 0) {
                    Prompt.showOk(
                        activity!!, "Foodly Alert!", "Email required",
                        R.string.prompt_ok_text, Prompt.OnClickListener { }
                    )
                    return
                }
                if (!Validator.isValidEmail(email, false)) {

                    Prompt.showOk(
                        activity!!, "Foodly Alert!", "Incorrect Email",
                        R.string.prompt_ok_text, Prompt.OnClickListener { }
                    )
                    return
                }

                // The phone is read from rootView, the same view this fragment returns, and
                // trimmed before the empty check.
                var phoneNumber: String =
                    rootView.findViewById<AppCompatEditText>(R.id.ccPhoneNum).text.toString().trim()
                if (phoneNumber.length == 0) {
                    Prompt.showOk(
                        activity!!,
                        "Foodly Alert!",
                        "${getString(R.string.phone_number_label)} required",
                        R.string.prompt_ok_text,
                        Prompt.OnClickListener { }
                    )
                    return
                }
                // The normalisation and length checks below run only when ishavePlusAndPhoneNumber
                // returns true. Otherwise the number is only required to be non-empty.
                if (Validator.ishavePlusAndPhoneNumber(phoneNumber)) {

                    // One leading + or 0 is dropped, and then only the last 10 characters are
                    // kept. Example: +919876543210 becomes 919876543210 (12 characters) and then
                    // 9876543210, while 09876543210 becomes 9876543210 and is kept whole.
                    if (phoneNumber.startsWith("+")) {
                        phoneNumber = phoneNumber.removePrefix("+")
                    } else if (phoneNumber.startsWith("0")) {
                        phoneNumber = phoneNumber.removePrefix("0")
                    }
                    if (phoneNumber.length > 10) {
                        phoneNumber = phoneNumber.substring(phoneNumber.length - 10)
                    }

                    Log.e("@@robinNumber", "==>" + phoneNumber)


                    // isValidPhone sees the normalised number. After the cut above it holds at
                    // most 10 characters, so the length branch fires only for numbers shorter than
                    // 10.
                    if (!Validator.isValidPhone(phoneNumber, false)) {
                        Prompt.showOk(
                            activity!!, "Foodly Alert!",
                            "${getString(R.string.phone_number_label)} Invalid", R.string.prompt_ok_text,
                            Prompt.OnClickListener { }
                        )
                        return
                    } else if (phoneNumber.length < 10 || phoneNumber.length > 11) {
                        Prompt.showOk(
                            activity!!, "Foodly Alert!",
                            "${getString(R.string.phone_number_label)} should be at least 10 digits.",
                            R.string.prompt_ok_text,
                            Prompt.OnClickListener { }
                        )
                        return
                    }
                }

                var password: String =
                    view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tiePassword).text.toString()
                password = password.trim()
                // The && !isSocialLogin() on this check and the three after it lets social signups
                // through with hidden, empty password fields.
                if (password.length == 0 && !isSocialLogin()) {
                    Prompt.showOk(
                        activity!!, "Foodly Alert!", "Password required",
                        R.string.prompt_ok_text, Prompt.OnClickListener { }
                    )
                    return
                }
                // The password is trimmed before the format check, and the confirm text is trimmed
                // the same way below.
                if (!Validator.isValidPassword(password, false) && !isSocialLogin()) {

                    Prompt.showOk(
                        activity!!,
                        "Foodly Alert!",
                        "Password should be 8 characters long with one upper case along with number",
                        R.string.prompt_ok_text,
                        Prompt.OnClickListener { }
                    )
                    return
                }
                // Confirm text is required separately from the match check, so an empty confirm
                // field gets its own message.
                if (view!!.findViewById<AppCompatEditText>(R.id.tieConfirmPassword).text.toString().length == 0 && !isSocialLogin()) {
                    Prompt.showOk(
                        activity!!, "Foodly Alert!",
                        "Confirm Password required", R.string.prompt_ok_text,
                        Prompt.OnClickListener { }
                    )
                    return
                }

                // The confirm text is trimmed like the password before the two are compared.
                if (view!!.findViewById<AppCompatEditText>(R.id.tieConfirmPassword).text.toString().trim() != password && !isSocialLogin()) {
                    Prompt.showOk(
                        activity!!,
                        "Foodly Alert!",
                        "Password should be match with Confirm Password",
                        R.string.prompt_ok_text,
                        Prompt.OnClickListener { }
                    )
                    return
                }
                // Validation is complete. The request has to wait for the push token, so this
                // calls fetchToken, and fetchToken calls signUp.
                fetchToken()
            }

        });

        // The sign-in link leaves signup through the navigation graph's action to the welcome
        // login screen.
        rootView.findViewById<TextView>(R.id.tvSignIn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    findNavController().navigate(R.id.action_signupFragment_to_welcomeLoginFragment)
                }
            })

        exposed_dropdown_state =
            rootView.findViewById<AutoCompleteTextView>(R.id.exposed_dropdown_state)
        exposed_dropdown_city = rootView.findViewById<AutoCompleteTextView>(R.id.exposed_dropdown_city)

        return rootView
    }


    /**
     * A request still running when the screen stops is cancelled here. Its callback then runs
     * onFailure with isCanceled true, which hides the loader and only logs.
     */
    override fun onStop() {

        if (callUser != null)
            callUser!!.cancel()
        super.onStop()
    }

    /**
     * Asks Firebase for the instance id asynchronously. Only a successful task with a non-null
     * result stores the token and continues to signUp. Both failure cases show the same prompt.
     */
    private fun fetchToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(object :
            OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // The listener can fire after the fragment has left its activity. Returning here
                // keeps activity!! and view!! in the prompts and in signUp from throwing.
                if (!isAdded || view == null) return
                if (task.isSuccessful) {
                    if (task.result != null) {
                        token = task.result!!.token
                        signUp()
                    } else {
                        Prompt.showOk(
                            activity!!, "Foodly Alert!", "Fail to fetch push token",
                            R.string.prompt_ok_text, Prompt.OnClickListener { }
                        )
                    }
                } else {
                    Prompt.showOk(
                        activity!!, "Foodly Alert!", "Fail to fetch push token",
                        R.string.prompt_ok_text, Prompt.OnClickListener { }
                    )
                }
            }
        })
    }

    private fun signUp() {
        // No request is made while offline. The prompt is shown, and the progress loader is never
        // made visible.
        if (!retrofitHendler.isConnected()) {
            Prompt.showOk(
                activity!!,
                "Foodly Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Prompt.OnClickListener { }
            )
            return
        }

        // The loader shown here is hidden again in both onFailure and onResponse.
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // The fields are read again here rather than reusing the values validated in the click
        // handler. Each value is trimmed.
        val firstName: String = view!!.findViewById<AppCompatEditText>(R.id.tieFirstName).text.toString().trim()
        val lastName: String = view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tieLastName).text.toString().trim()
        val email: String = view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tieEmail).text.toString().trim()
        val phoneNumber: String =
            view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.ccPhoneNum).text.toString().trim()
        var password: String =
            view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tiePassword).text.toString().trim()
        var confirPassword: String =
            view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tieConfirmPassword).text.toString().trim()

        // The country code comes from the picker with its plus sign, for example +91, separately
        // from the phone field.
        val countryCode: String = ccp.getSelectedCountryCodeWithPlus()
        val isAllowEmail = view!!.findViewById<MaterialCheckBox>(R.id.chkbAllowEmail).isChecked()
        // Profile image and social id are filled only for social users. Null values become empty
        // strings so the request always receives text.
        val profileImage = smartUser.getProfileImage() ?: ""
        val socialId = smartUser.getSocialId() ?: ""
        var referalCode = view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.refEmail).text.toString()

        // Arguments are positional, so their order must match the LoginApi.createUser declaration.
        // The city id and city name literals are the same ones stored on smartUser after success.
        callUser = loginApi.createUser(
            firstName, lastName, email, phoneNumber, "5e621d47450d8543923e5b22", "kolkata",
            password, confirPassword, countryCode, isAllowEmail, "",
            profileImage, socialId, loginType, token, "ANDROID", "P", referalCode.trim()
        )
        callUser?.enqueue(object : Callback<User> {
            // Network errors and cancellations land here. Only failures that are not cancellations
            // show the throwable's message in a toast.
            override fun onFailure(call: Call<User>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // There are three outcomes: HTTP success with success true, HTTP success with
                // success false, and an HTTP error whose body is parsed for a message.
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        // The user details are copied onto smartUser only when present. smartUser
                        // is then marked as a server login with the returned auth token and saved
                        // as the current session before any navigation.
                        if (response.body()!!.responseData!!.userDetails != null) {
                            val userDetail: UserDetails =
                                response.body()!!.responseData!!.userDetails!!
                            smartUser.setUserId(userDetail.id)
                            smartUser.setFirstName(userDetail.firstName)
                            smartUser.setLastName(userDetail.lastName)
                            smartUser.setEmail(userDetail.email)
                            smartUser.setPhone(userDetail.phone)
                            smartUser.setProfileImage(userDetail.profileImage)
                            smartUser.setSocialId(userDetail.socialId)
                            smartUser.setCityId("5e621d47450d8543923e5b22")
                            smartUser.setLocation("kolkata")
                            smartUser.setAuthToken(response.body()!!.responseData!!.authToken)
                            smartUser.isServerLogin = true
                            smartUser.setUserType(userDetail.userType)
                            smartUser.setLoginType(userDetail.loginType)
                            smartUser.setLoginId(userDetail.loginId)
                            UserSessionManager.setUserSession(activity, smartUser)
                            // Runtime permissions exist from API 23. Below that, the location
                            // permissions are granted at install, so the dashboard opens directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (!hasPermissions(activity!!, permission)) {
                                    // When a permission is missing, the back stack is popped up to
                                    // and including shareYourLocationFragment before navigating to
                                    // the location deep link.
                                    val navOptions = NavOptions.Builder()
                                        .setPopUpTo(R.id.shareYourLocationFragment, true)
                                        .build()
                                    findNavController().navigate(
                                        Uri.parse(
                                            Actions.location
                                        ), navOptions
                                    )
                                } else
                                    startActivity(Actions.openDashboardIntent(activity!!, "user"))
                            } else
                                activity!!.startActivity(
                                    Actions.openDashboardIntent(
                                        context!!,
                                        "user"
                                    )
                                )
                        } else {
                            Prompt.showOk(
                                activity!!, "Foodly Alert!", "Something went wrong.",
                                R.string.prompt_ok_text, Prompt.OnClickListener { }
                            )
                        }
                    } else {
                        // A 200 status with success false and non-null response data leads to OTP
                        // verification. The server's userId, the entered email and password, and
                        // the push token are passed to VerifyOTPAccountFragment. The server
                        // message is toasted whether or not that navigation happens.
                        if (response.body()!!.STATUSCODE == 200 && !response.body()!!.success
                            && response.body()!!.responseData != null
                        ) {
                            val bundle = Bundle()
                            bundle.putString("userId", response.body()!!.responseData!!.userId)
                            // Email and password are read from the fields again when the response
                            // arrives. For social signups the hidden password field gives an empty
                            // string.
                            bundle.putString("email", view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tieEmail).text.toString().trim())
                            bundle.putString("password", view!!.findViewById<androidx.appcompat.widget.AppCompatEditText>(R.id.tiePassword).text.toString().trim())
                            bundle.putString("deviceToken", token)

                            findNavController().navigate(
                                R.id.VerifyOTPAccountFragment,
                                bundle
                            )
                        }
                        MyToast.show(activity!!, response.body()!!.message)
                    }
                } else {
                    // Error bodies are read as ErrorResponse JSON. A body that cannot be parsed
                    // gives null, and the prompt then falls back to the HTTP status message.
                    if (response.errorBody() != null) {
                        var gson: Gson = Gson()
                        val type = object : TypeToken<ErrorResponse>() {}.type
                        val errorResponse: ErrorResponse? = try {
                            gson.fromJson<ErrorResponse>(response.errorBody()!!.charStream(), type)
                        } catch (e: JsonParseException) {
                            null
                        }
                        Prompt.showOk(
                            activity!!,
                            "Foodly Alert!",
                            errorResponse?.message ?: response.message(),
                            R.string.prompt_ok_text,
                            Prompt.OnClickListener { }
                        )
                    } else {
                        Prompt.showOk(
                            activity!!, "Foodly Alert!", response.message(),
                            R.string.prompt_ok_text, Prompt.OnClickListener { }
                        )
                    }
                }

            }
        })
    }

    /**
     * A signup counts as social when the provider name is non-null and non-empty, so an empty
     * string counts as email signup.
     */
    private fun isSocialLogin(): Boolean {
        return socialLogin != null && socialLogin!!.length > 0;
    }

    /**
     * Returns false at the first permission that is not granted. A null context or null array
     * returns true, as an empty array does, and that sends the user to the dashboard.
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

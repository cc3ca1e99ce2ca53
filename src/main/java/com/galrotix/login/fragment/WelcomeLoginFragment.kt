/*
 * Runs the welcome screen of the login flow, turning taps into navigation or sign-in requests. A
 * Facebook or Google tap builds a SmartLogin for that provider and hands control to the library,
 * whose onLoginSuccess callback leads to fetchToken and then login, which posts the social
 * identity to the server through LoginApi. A guest tap calls protectGuestUser instead and, on
 * success, stores a guest session. Both network paths show the shared progress loader and keep
 * their pending Call in callUser or callGuestUser so onStop can cancel it, and their success paths
 * choose between the location screen and the dashboard by the same permission rule. onCreateView
 * must run first, because it sets the lateinit activity, API, handler and view fields that every
 * later method reads.
 */
package com.galrotix.login.fragment

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.normelor.common.Common
import com.galrotix.login.EELoginActivity
import com.galrotix.login.R
import com.galrotix.login.api.LoginApi
import com.galrotix.login.model.guestuser.GuestUserResponse
import com.galrotix.login.model.user.User
import com.galrotix.login.util.TextSpanHelper
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult

import java.security.MessageDigest

import modularization.libraries.actions.Actions

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.LoginType
import studios.codelight.smartloginlibrary.SmartLogin
import studios.codelight.smartloginlibrary.SmartLoginCallbacks
import studios.codelight.smartloginlibrary.SmartLoginFactory
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartFacebookUser
import studios.codelight.smartloginlibrary.users.SmartGestUser
import studios.codelight.smartloginlibrary.users.SmartGoogleUser
import studios.codelight.smartloginlibrary.users.SmartUser
import studios.codelight.smartloginlibrary.util.SmartLoginException

/**
 * Receives SmartLogin results through the SmartLoginCallbacks methods, because onCreateView
 * registers this instance on the activity's shared login config.
 */
class WelcomeLoginFragment : Fragment(), SmartLoginCallbacks {

    /**
     * Host activity cast to this interface. It supplies loginApi and retrofitHendler, so the host
     * must implement MyLoginCallback or the cast in onCreateView throws.
     */
    lateinit var myLoginCallback: MyLoginCallback
    lateinit var loginApi: LoginApi
    lateinit var retrofitHendler: RetrofitHendler

    lateinit var myView: View
    /**
     * Push token sent with signIn. It stays empty until fetchToken succeeds, and login reads
     * whatever value is here at call time.
     */
    var token:String = ""
    lateinit var eeLoginActivity: EELoginActivity
    /**
     * Rebuilt on each provider tap and on guest success. onLoginFailure calls logout on it and
     * relies on an earlier tap having set it.
     */
    lateinit var smartLogin: SmartLogin

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        getApplicationSignature()
        myView = inflater.inflate(R.layout.fragment_welcome_login, container, false)
        eeLoginActivity = (activity as EELoginActivity)
        // Registering on the shared config routes provider results back to this fragment, so it
        // must happen before any provider login is started from the buttons below.
        eeLoginActivity.getSmartLoginConfig().setCallback(this)
        // Uses the same host activity as above, seen through the callback interface that provides
        // the network objects.
        myLoginCallback = activity!! as MyLoginCallback
        loginApi = myLoginCallback.apiCallBack()
        retrofitHendler = myLoginCallback.retrofitHendlerCallBack()
        myView.findViewById<ImageView>(R.id.img_back_toggle_menu).visibility = View.GONE
        myView.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.screen_welcome_login)

        myView.findViewById<ImageView>(R.id.imgLogin).setOnClickListener {
            findNavController().navigate(R.id.action_welcomeLoginFragment_to_loginFragment)
        }

        myView.findViewById<TextView>(R.id.tvSignUp).setOnClickListener {
            // An empty argument opens sign-up with no provider. login passes "facebook" or
            // "google" in the same argument when the server reports a new social user.
            findNavController().navigate(WelcomeLoginFragmentDirections.actionWelcomeLoginFragmentToSignupFragment(""))
        }
        myView.findViewById<View>(R.id.tvGuest).setOnClickListener { gestUser() }

        myView.findViewById<AppCompatImageView>(R.id.facebook).setOnClickListener {
            // Connectivity is checked before a SmartLogin is built, so no provider flow starts
            // offline. The prompt's click listener does nothing, so dismissing it simply leaves
            // the user on this screen.
            if (!retrofitHendler.isConnected()) {
                Common.Prompt.showOk(activity!!, "Quick Bites Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
                return@setOnClickListener
            }
            // A fresh SmartLogin is built for every tap and registered with UserSessionManager
            // before login starts, so the manager refers to the provider currently in use.
            smartLogin = SmartLoginFactory.build(LoginType.Facebook)
            UserSessionManager.setInstanceReference(smartLogin)
            smartLogin.login(eeLoginActivity.getSmartLoginConfig())
        }


        // Same steps as the Facebook button, with the Google login type.
        myView.findViewById<AppCompatImageView>(R.id.google_sign).setOnClickListener {
            if (!retrofitHendler.isConnected()) {
                Common.Prompt.showOk(activity!!, "Quick Bites Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
                return@setOnClickListener
            }
            smartLogin = SmartLoginFactory.build(LoginType.Google)
            UserSessionManager.setInstanceReference(smartLogin)
            smartLogin.login(eeLoginActivity.getSmartLoginConfig())

        }

        tv_terms_policy = myView.findViewById(R.id.tv_terms_policy)
        tv_terms_policy1 = myView.findViewById(R.id.tv_terms_policy1)
        termAndPolicy(myView)
        return myView
    }

    /**
     * Fills both policy text views with clickable spans from TextSpanHelper. Each span reports a
     * key string, which is compared with the helper's constants to pick the deep link to open.
     */
    private fun termAndPolicy(view: View) {
        view.findViewById<AppCompatTextView>(R.id.tv_terms_policy).text =
            TextSpanHelper.termAndPolicy(object : TextSpanHelper.CallBack {
                override fun onClick(clickEvent: String) {
                    // The two checks are independent, so a key that matches neither constant does
                    // nothing.
                    if (TextSpanHelper.privacy_policy == clickEvent) {
                        findNavController().navigate(Uri.parse(Actions.deepLinkPrivacyPolicy))
                    }
                    if (TextSpanHelper.terms_of_service == clickEvent) {
                        findNavController().navigate(Uri.parse(Actions.deepLinkTerms_of_service))
                    }
                }
            })
        // Clickable spans receive taps only when the text view uses LinkMovementMethod.
        view.findViewById<AppCompatTextView>(R.id.tv_terms_policy).movementMethod =
            LinkMovementMethod.getInstance()

        // The second view handles only the extended privacy-policy key.
        view.findViewById<AppCompatTextView>(R.id.tv_terms_policy1).text =
            TextSpanHelper.termAndPolicyMore(object : TextSpanHelper.CallBack {
                override fun onClick(clickEvent: String) {
                    if (TextSpanHelper.privacy_policyMore == clickEvent) {
                        findNavController().navigate(Uri.parse(Actions.deepLinkMorePrivacyPolicy))
                    }
                }
            })
        view.findViewById<AppCompatTextView>(R.id.tv_terms_policy1).movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * Asks the server for a guest token and, if one comes back, signs in a locally built guest
     * user and moves on with next(). The first check stops the request when there is no
     * connection.
     */
    private fun gestUser() {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(activity!!, "Quick Bites Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
            return
        }
        // Every branch of both callbacks hides the loader again before doing anything else.
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // Kept in a field so onStop can cancel it if the user leaves while the request is still
        // running.
        callGuestUser = loginApi.protectGuestUser("GUEST", "Android")
        callGuestUser?.enqueue(object : Callback<GuestUserResponse> {
            override fun onFailure(call: Call<GuestUserResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A call cancelled by onStop also ends here. Such calls are only logged, so
                // leaving the screen shows no toast.
                if (call.isCanceled()) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(call: Call<GuestUserResponse>, response: Response<GuestUserResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // Three outcomes give three messages. An HTTP error shows response.message(),
                // success=false shows the body's message, and success without response_data shows
                // a generic prompt.
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.response_data != null) {
                            smartLogin = SmartLoginFactory.build(LoginType.GestLogin)
                            UserSessionManager.setInstanceReference(smartLogin)

                            // Every field except authToken is fixed here; only the token comes
                            // from the guest response.
                            val smartUser = SmartGestUser()
                            smartUser.userId = "123"
                            smartUser.firstName = "Guest"
                            smartUser.lastName = "User"
                            smartUser.userType = "GUEST"
                            smartUser.authToken = response.body()!!.response_data!!.authToken
                            smartLogin.login(smartUser, eeLoginActivity.getSmartLoginConfig())
                            // The session is saved before next() starts the navigation away from
                            // this screen.
                            UserSessionManager.setUserSession(activity, smartUser)
                            next()
                        } else {
                            Common.Prompt.showOk(activity!!, "Quick Bites Alert!", "Something went wrong.", R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
                        }
                    } else {
                        Common.Prompt.showOk(activity!!, "Quick Bites Alert!", response.body()!!.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Quick Bites Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
                }
            }
        })
    }

    override fun doCustomSignup(): SmartUser? {
        TODO("not implemented")
    }

    /**
     * The server sign-in cannot start right away, because it first needs a push token, which is
     * requested through isUserAlreadyExist and fetchToken.
     */
    override fun onLoginSuccess(currentUser: SmartUser) {
        isUserAlreadyExist(currentUser)
    }

    /**
     * For a Facebook failure whose isFail flag is false, the provider session is logged out first.
     * Every failure, including a null exception, ends in a prompt showing e?.message, which is
     * null when e is null.
     */
    override fun onLoginFailure(e: SmartLoginException?) {
        if (e != null) {
            if (e.loginType == LoginType.Facebook && !e.isFail) {
                smartLogin.logout(activity!!)
            }
        }
        Common.Prompt.showOk(activity!!, "Quick Bites Alert!", e?.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
    }

    override fun doCustomLogin(): SmartUser? {
        TODO("not implemented")
    }

    /**
     * Chooses the screen after a session is saved. On API 23 (M) or later, if either location
     * permission is not granted, it deep-links to the location screen; otherwise it opens the
     * dashboard. Below M the dashboard opens directly. For example, with coarse granted but fine
     * denied, hasPermissions returns false and the location screen is shown.
     */
    fun next() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!hasPermissions(activity!!, permission)) {
                // The inclusive popUpTo removes shareYourLocationFragment from the back stack, if
                // it is there, before the location destination is pushed.
                val options = NavOptions.Builder()
                    .setPopUpTo(R.id.shareYourLocationFragment, true)
                    .build()
                findNavController().navigate(Uri.parse(Actions.location), options)
            } else {
                activity!!.startActivity(Actions.openDashboardIntent(activity!!, "user"))
            }
        } else {
            activity!!.startActivity(Actions.openDashboardIntent(context!!, "user"))
        }
    }

    /**
     * Posts the social identity, the fetched token and the type from getLoginType to signIn. The
     * body's STATUSCODE decides what follows: 200 with user details fills smartUser from the
     * response and saves the session, 201 opens sign-up for the provider, and any other code shows
     * the body's message.
     */
    fun login(smartUser: SmartUser) {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(activity!!, "Quick Bites Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // The arguments are passed by position, so their order must match LoginApi.signIn. The
        // token is the one fetchToken stored just before calling this method.
        callUser = loginApi.signIn(smartUser.socialId, "","customer", getLoginType(smartUser), token, "ANDROID","P")
        callUser?.enqueue(object : Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.success && response.body()!!.STATUSCODE == 200) {
                        // A 200 response without userDetails falls through to the generic prompt,
                        // and no session is saved.
                        if (response.body()!!.responseData!!.userDetails != null) {
                            smartUser.userId = response.body()!!.responseData.userDetails.id
                            smartUser.firstName = response.body()!!.responseData.userDetails.firstName
                            smartUser.lastName = response.body()!!.responseData.userDetails.lastName
                            smartUser.email = response.body()!!.responseData.userDetails.email
                            smartUser.phone = response.body()!!.responseData.userDetails.phone
                            smartUser.profileImage = response.body()!!.responseData.userDetails.profileImage
                            smartUser.socialId = response.body()!!.responseData.userDetails.socialId
                            smartUser.cityId = response.body()!!.responseData.userDetails.cityId
                            smartUser.location = response.body()!!.responseData.userDetails.location
                            // Marks the user as confirmed by the server, as opposed to the
                            // provider-only user that SmartLogin delivered.
                            smartUser.isServerLogin = true
                            smartUser.userType = response.body()!!.responseData.userDetails.userType
                            smartUser.loginType = response.body()!!.responseData.userDetails.loginType
                            smartUser.loginId = response.body()!!.responseData.userDetails.loginId
                            // The auth token is read from responseData itself, not from
                            // userDetails like the fields above.
                            smartUser.authToken = response.body()!!.responseData.authToken
                            UserSessionManager.setUserSession(activity, smartUser)

                            // Same destination choice as next(), made after the session above has
                            // been stored.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                if (!hasPermissions(activity!!, permission)) {
                                    val options = NavOptions.Builder()
                                        .setPopUpTo(R.id.shareYourLocationFragment, true)
                                        .build()
                                    findNavController().navigate(Uri.parse(Actions.location), options)
                                } else {
                                    startActivity(Actions.openDashboardIntent(activity!!, "user"))
                                }
                            } else {
                                activity!!.startActivity(Actions.openDashboardIntent(context!!, "user"))
                            }
                        } else {
                            Common.Prompt.showOk(activity!!, "Quick Bites Alert!", "Something went wrong.", R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
                        }
                    } else if (response.body()!!.success && response.body()!!.STATUSCODE == 201) {
                        if (smartUser is SmartFacebookUser) findNavController().navigate(WelcomeLoginFragmentDirections.actionWelcomeLoginFragmentToSignupFragment("facebook"))
                        if (smartUser is SmartGoogleUser) findNavController().navigate(WelcomeLoginFragmentDirections.actionWelcomeLoginFragmentToSignupFragment("google"))
                    } else {
                        Common.Prompt.showOk(activity!!, "Quick Bites Alert!", response.body()!!.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Quick Bites Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? -> Unit })
                }
            }
        })
    }

    /**
     * The subtypes are checked before SmartUser, so Facebook and Google users get their own
     * labels. Any other SmartUser gets "EMAIL", and only null reaches the else branch.
     */
    private fun getLoginType(smartUser: SmartUser?): String {
        return when (smartUser) {
            is SmartFacebookUser -> {
                "FACEBOOK"
            }
            is SmartGoogleUser -> {
                "GOOGLE"
            }
            is SmartUser -> {
                "EMAIL"
            }
            else -> {
                "operator is invalid operator."
            }
        }
    }

    /**
     * Cancelling before super.onStop makes pending callbacks arrive in onFailure with isCanceled
     * true, where they are only logged.
     */
    override fun onStop() {
        callUser?.cancel()
        callGuestUser?.cancel()
        super.onStop()
    }

    /**
     * Hands straight to fetchToken, which starts the server sign-in once the token arrives.
     */
    private fun isUserAlreadyExist(smartUser: SmartUser) {
        fetchToken(smartUser)
    }

    /**
     * Gets the Firebase instance ID asynchronously and calls login only when a non-null result
     * arrives. A failed task and a null result each show the same prompt.
     */
    private fun fetchToken(smartUser: SmartUser) {
        val taskComplete: Task<InstanceIdResult> = FirebaseInstanceId.getInstance().instanceId
        taskComplete.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                // The task may finish after the fragment has been detached or its view destroyed.
                // Returning here keeps activity!! and the view lookups in login from running in
                // that state.
                if (!isAdded || view == null) return
                if (!task.isSuccessful) {
                    Common.Prompt.showOk(activity!!, "Quick Bites Alert!", "Fail to fetch token for notification", R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? ->
                        Unit
                    })
                } else {
                    val result: InstanceIdResult? = task.result
                    if (result != null) {
                        // Stored in the field before login runs, because login reads the token
                        // from the field rather than from a parameter.
                        token = result.token
                        login(smartUser)
                    } else {
                        Common.Prompt.showOk(activity!!, "Quick Bites Alert!", "Fail to fetch token for notification", R.string.prompt_ok_text, Common.Prompt.OnClickListener { _: Boolean? ->
                            Unit
                        })
                    }
                }
            }
        })
    }

    // Logs the SHA hash of each signing certificate and returns the hashes as hex strings.
    fun getApplicationSignature(): List<String> {
        // Any exception, such as a missing package or a null activity, produces an empty list
        // instead of propagating.
        return try {
            // GET_SIGNING_CERTIFICATES and SigningInfo exist from API 28 (P), and older releases
            // use the signatures array.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                val info: PackageInfo =
                    activity!!.getPackageManager().getPackageInfo(activity!!.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES)
                val signingInfo: SigningInfo = info.signingInfo
                // With several signers the current APK signers are hashed. With one signer,
                // signingCertificateHistory is hashed, which can also include certificates from
                // earlier rotations.
                if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners.map {
                        // "SHA" is the standard Java alias for SHA-1, so each digest is 20 bytes
                        // and becomes 40 hex characters.
                        val md: MessageDigest = MessageDigest.getInstance("SHA")
                        md.update(it.toByteArray())
                        val digest = md.digest()
                        // Base64.DEFAULT adds a trailing newline to each logged value.
                        Log.e("KeyHashNew1:", Base64.encodeToString(digest, Base64.DEFAULT))
                        bytesToHex(digest)
                    }
                } else {
                    signingInfo.signingCertificateHistory.map {
                        val md: MessageDigest = MessageDigest.getInstance("SHA")
                        md.update(it.toByteArray())
                        val digest = md.digest()
                        Log.e("KeyHashNew2:", Base64.encodeToString(digest, Base64.DEFAULT))
                        bytesToHex(digest)
                    }
                }
            } else {
                val signatures: Array<out Signature> = activity!!.getPackageManager()
                    .getPackageInfo(activity!!.getPackageName(), PackageManager.GET_SIGNATURES).signatures
                signatures.map {
                    val md: MessageDigest = MessageDigest.getInstance("SHA")
                    md.update(it.toByteArray())
                    val digest = md.digest()
                    Log.e("KeyHashOld:", Base64.encodeToString(digest, Base64.DEFAULT))
                    bytesToHex(digest)
                }
            }
        } catch (e: Exception) {
            emptyList()
        }

    }

    /**
     * Turns each byte into two uppercase hex digits, high nibble first. For example, bytes {0x0A,
     * -1} give "0AFF": 0x0A yields '0' and 'A', and -1 masks to 255, whose nibbles 15 and 15 both
     * give 'F'.
     */
    fun bytesToHex(bytes: ByteArray): String {
        val hexArray = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
        )
        // Shifting left by one doubles the size, because each byte needs two characters.
        val hexChars = CharArray(bytes.size shl 1)
        for (j in bytes.indices) {
            // Masking with 0xFF undoes sign extension. Without it, -1 stays -1, and ushr 4 gives
            // an index far outside the 16-entry table.
            val v = bytes[j].toInt() and 0xFF
            hexChars[j shl 1] = hexArray[v ushr 4]
            hexChars[(j shl 1) + 1] = hexArray[v and 0x0F]
        }
        return String(hexChars)
    }

    /**
     * Latest signIn call, null until login first runs and replaced on each call. onStop cancels
     * it.
     */
    var callUser: Call<User>? = null
    var callGuestUser: Call<GuestUserResponse>? = null


    private lateinit var tv_terms_policy: TextView
    private lateinit var tv_terms_policy1: TextView

    /**
     * Both location permissions must be granted for hasPermissions to return true.
     */
    private val permission = arrayOf(
        android.Manifest.permission.ACCESS_COARSE_LOCATION,
        android.Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Returns false at the first permission that is not granted. A null context, a null array or
     * an empty array skips the loop and returns true.
     */
    fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
        if (context != null && permissions != null) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }
}

/*
 * Runs the edit-profile screen. It fills the form from the signed-in session user, checks the
 * input, and sends profile, email, phone and image changes through Retrofit calls that it gets
 * from the host activity. Name edits go through editProfile or the first-name-only and
 * last-name-only variants. Email and phone changes start a verification request that navigates to
 * a verification screen; when the shared nav-graph view model later reports success, the observer
 * set up in onCreate sends the matching update call. A picked image is shown at once, reduced by
 * Glide, written as a JPEG into the cache and uploaded as multipart. Each pending call is kept in
 * a field so onStop or onDestroy can cancel it.
 */
package com.ecommerce.myaccount.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.MimeTypeMap

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels

import com.normelor.common.Common
import com.normelor.common.util.FileUtils
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.ImageUtil
import com.normelor.common.util.Validator
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.model.profileimage.ProfileImageUpload
import com.ecommerce.myaccount.model.update.UpdateData
import com.ecommerce.myaccount.model.user.Profile
import com.ecommerce.myaccount.model.verfyuserformail.VerifyUserForMmail
import com.ecommerce.myaccount.model.verifyuser.VerifyUser
import com.github.galnotro.common.singleliveevent.SingleEventViewModel
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.hbb20.CountryCodePicker

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.fragment_edit_profile.view.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import pl.aprilapps.easyphotopicker.ChooserType
import pl.aprilapps.easyphotopicker.DefaultCallback
import pl.aprilapps.easyphotopicker.EasyImage
import pl.aprilapps.easyphotopicker.MediaFile
import pl.aprilapps.easyphotopicker.MediaSource

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartFacebookUser
import studios.codelight.smartloginlibrary.users.SmartGoogleUser
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * The host activity must implement MyAccountCallback. onViewCreated casts the activity to that
 * interface and takes the API and the connectivity helper from it, so any other host fails there
 * with a ClassCastException.
 */
class EditProfileFragment : Fragment() {

    lateinit var myView: View
    lateinit var myAccountCallback: MyAccountCallback
    /**
     * Each field holds the last enqueued call of its kind. A new request replaces the reference,
     * so only the most recent call of each kind can be cancelled in onStop or onDestroy.
     */
    var callProfile: Call<Profile>? = null
    var callVerifyUserPhone: Call<VerifyUser>? = null
    var callVerifyUserEmail: Call<VerifyUserForMmail>? = null
    var callUpdateEmail: Call<UpdateData>? = null
    var callUpdatePhone: Call<UpdateData>? = null
    var callProfileImageUpload: Call<ProfileImageUpload>? = null
    /**
     * Set in onViewCreated from UserSessionManager. The login-type checks and every request read
     * the user id or stored values from it, so none of them may run before that.
     */
    lateinit var smartUser: SmartUser
    lateinit var myAccountApi: MyAccountApi
    lateinit var retrofitHendler: RetrofitHendler
    /**
     * Built in onViewCreated and used again in onActivityResult, where it turns the camera or
     * gallery result into files.
     */
    lateinit var easyImage: EasyImage


    /**
     * Scoped to the my_account_graph navigation graph, so the same instance is shared with the
     * other destinations of that graph while the graph is on the back stack; its state map carries
     * the verification result back to this screen.
     */
    private val singleEventViewModel: SingleEventViewModel by navGraphViewModels(R.id.my_account_graph)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner, so values arrive only while it is at least started.
        // That is after onViewCreated has set myView and retrofitHendler, which the update calls
        // need.
        singleEventViewModel.state.observe(this, object : Observer<HashMap<String, Any>> {
            override fun onChanged(t: HashMap<String, Any>?) {
                // Only a Boolean true under this key triggers an update; any other value or a
                // missing key is ignored. The value key must then hold a String or the cast
                // throws: exactly "EMAIL" sends updateUserEmail, and anything else sends
                // updateUserPhone.
                if (t!!.get("user_verified_type") == true) {
                    if (t.get("user_verified_value") as String == "EMAIL") {
                        updateUserEmail()
                    } else {
                        updateUserPhone()
                    }
                }
            }

        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Makes the activity window resize when the keyboard opens, so the lower fields and
        // buttons stay reachable. The mode is set on the activity's window, and nothing here
        // resets it when this fragment leaves.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        myView = inflater.inflate(R.layout.fragment_edit_profile, container, false)
        return myView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws ClassCastException unless the host activity implements MyAccountCallback.
        myAccountCallback = activity!! as MyAccountCallback
        myAccountApi = myAccountCallback.apiCallBack()
        retrofitHendler = myAccountCallback.retrofitHendlerCallBack()
        smartUser = UserSessionManager.getCurrentUser(activity)
        // Three notifications go to the host with codes 1, 2 and 3, each paired with a text.
        myAccountCallback.myAccountCallback(
            1, getString(R.string.screen_edit_profile)
        )
        myAccountCallback.myAccountCallback(
            2,
            getString(R.string.screen_edit_profile)
        )
        myAccountCallback.myAccountCallback(
            3,
            "account selection tab"
        )

        // Single-image picker that offers both camera and gallery; photos it takes are not copied
        // to the public gallery folder.
        easyImage = EasyImage.Builder(activity!!).setChooserTitle("Pick media")
            .setCopyImagesToPublicGalleryFolder(false).setChooserType(ChooserType.CAMERA_AND_GALLERY)
            .setFolderName("DemoCustomer").allowMultiple(false).build()


        // All name and phone controls start enabled. Only the email controls and the
        // change-password button depend on the login type below.
        view.tieFirstName.isEnabled = true
        view.tieLastName.isEnabled = true
        view.aImgFirstName.isEnabled = true
        view.aImgLastName.isEnabled = true
        view.imgCamera.isEnabled = true
        view.tieMobile.isEnabled = true
        view.aImgMobile.isEnabled = true
        Log.e("@@@LoginTYPE", "==>" + loginType)
        // Facebook and email users may edit their email, but Google users may not. Only email
        // users see the change-password button. For any other login type these views keep their
        // layout defaults.
        if (loginType.equals("FACEBOOK", true)) {
            view.tieEmail.isEnabled = true
            view.aImgEmail2.isEnabled = true
            view.btnChangePassword.visibility = View.GONE
        } else if (loginType.equals("GOOGLE", true)) {
            view.tieEmail.isEnabled = false
            view.aImgEmail2.isEnabled = false
            view.btnChangePassword.visibility = View.GONE
        } else if (loginType.equals("EMAIL", true)) {
            view.tieEmail.isEnabled = true
            view.aImgEmail2.isEnabled = true
            view.btnChangePassword.visibility = View.VISIBLE
        }
        view.tieFirstName.setText(smartUser.firstName ?: "")
        view.tieLastName.setText(smartUser.lastName ?: "")
        view.tieEmail.setText(smartUser.email ?: "")
        view.tieMobile.setText(smartUser.phone ?: "")

        // A leading plus is stripped before parsing, so "+91" becomes 91 for the picker. A code
        // with any other non-digit character makes toInt throw NumberFormatException.
        var countryCode: String = smartUser.countryCode
        if (countryCode.startsWith("+")) {
            countryCode = countryCode.removePrefix("+")
        }
        val ccp: CountryCodePicker = view.findViewById(R.id.ccp)
        // Selects the picker's country by its dialing code.
        ccp.setCountryForPhoneCode(countryCode.toInt())

        // Without a stored image URL, the layout's default image stays in place.
        if (smartUser.profileImage != null) {
            val imageString: String = smartUser.profileImage!!
            ImageUtil.loadProfileImage(imageString, activity!!, myView.imgProfile)
        }
        // The camera, name, email and mobile handlers are separate classes built with this
        // fragment; the name, email and mobile ones also get the root view.
        view.imgCamera.setOnClickListener(EditProfileCameraClickListener(this))


        view.aImgFirstName.setOnClickListener(FirstNameClickListener(this, view))

        view.aImgLastName.setOnClickListener(LastNameClickListener(this, view))

        view.tieEmail.setOnEditorActionListener(EmailEditorActionListener(this, view))

        view.aImgEmail2.setOnClickListener(EmailClickListener(this, view))

        view.tieMobile.setOnEditorActionListener(MobileEditorActionListener(this, view))

        view.aImgMobile.setOnClickListener(MobileSubmitClickListener(this, view))

        view.btnChangePassword.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {

                /**
                 * hide keyboard
                 */
                GeneralUtil.hideKeyboard(activity!!, v)

                // Navigates by action id, so this works only while the current destination defines
                // that action.
                findNavController().navigate(R.id.action_MyAccountFragment_to_ChangePasswordFragment)

            }
        })


        // Checks the fields in a fixed order and stops at the first failure with a prompt. It
        // saves only when email and mobile still match the session values, so this path changes
        // names only; a new email or phone has to go through the edit icons and verification.
        view.btnEditProfile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                /**
                 * hide keyboard
                 */
                GeneralUtil.hideKeyboard(activity!!, v)

                // Names are checked here without trimming, while editProfile trims them before
                // sending.
                if (view.tieFirstName.text.toString().isEmpty()) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Shop Alert!",
                        "First Name required",
                        R.string.prompt_ok_text,
                        EditProfileFirstNameRequiredPromptDismiss
                    )
                    return
                } else if (view.tieLastName.text.toString().isEmpty()) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Shop Alert!",
                        "Last Name required",
                        R.string.prompt_ok_text,
                        EditProfileLastNameRequiredPromptDismiss
                    )
                    return
                }

                // The email is trimmed before the empty and format checks, so input made only of
                // whitespace counts as empty.
                val inputEmail: String = view.tieEmail.text.toString().trim()

                if (inputEmail.isEmpty()) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Shop Alert!",
                        "Email required",
                        R.string.prompt_ok_text,
                        EditProfileEmailRequiredPromptDismiss
                    )
                    return
                } else if (!Validator.isValidEmail(
                        inputEmail,
                        false
                    )
                ) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Shop Alert!",
                        "Incorrect Email",
                        R.string.prompt_ok_text,
                        EditProfileEmailIncorrectPromptDismiss
                    )
                    return
                }


                // The mobile text is trimmed, so input made only of whitespace takes the required
                // prompt.
                val input: String = view.tieMobile.text.toString().trim()

                if (input.isEmpty()
                ) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Shop Alert!",
                        getString(R.string.phone_number) + " required",
                        R.string.prompt_ok_text,
                        EditProfileMobileRequiredPromptDismiss
                    )
                    return
                } else if (Validator.ishavePlusAndPhoneNumber(input)) {
                    // Normalises a copy only for validation: one leading plus, or failing that one
                    // leading zero, is dropped, and then only the last ten characters are kept.
                    // For example, "+919876543210" becomes "919876543210" (12 characters) and then
                    // "9876543210".
                    var phoneNumber = input
                    if (phoneNumber.startsWith("+")) {
                        phoneNumber = phoneNumber.removePrefix("+")
                    } else if (phoneNumber.startsWith("0")) {
                        phoneNumber = phoneNumber.removePrefix("0")
                    }

                    if (phoneNumber.length > 10) {
                        phoneNumber = phoneNumber.substring(
                            phoneNumber.length - 10,
                            phoneNumber.length
                        )
                    }
                    Log.e("@@alexNumber", "==>$phoneNumber")
                    if (!Validator.isValidPhone(phoneNumber, false)) {
                        Common.Prompt.showOk(
                            activity!!,
                            "Demo Shop Alert!",
                            getString(R.string.phone_number) + " Invalid",
                            R.string.prompt_ok_text,
                            EditProfileMobileInvalidPromptDismiss
                        )
                        return
                    } else if (phoneNumber.length < 10 || phoneNumber.length > 10) { // check phone length
                        Common.Prompt.showOk(
                            activity!!,
                            "Demo Shop Alert!",
                            getString(R.string.phone_number) + " should be at least 10 digits.",
                            R.string.prompt_ok_text,
                            EditProfileMobileLengthPromptDismiss
                        )
                        return
                    }


                    // Compares the raw trimmed text, not the normalised number, and the mobile
                    // check below does the same. A session phone "+919876543210" typed as
                    // "9876543210" therefore counts as changed.
                    val changedEmail: String = view.tieEmail.text.toString().trim()
                    if (changedEmail != smartUser.email
                    ) {
                        Common.Prompt.showOk(
                            activity!!,
                            "Demo Shop Alert!",
                            "You can changed Email Address by clicking edit icon on this Page",
                            R.string.prompt_ok_text,
                            EditProfileEmailChangedPromptDismiss
                        )
                        return
                    }

                    val changedMobile: String = view.tieMobile.text.toString().trim()
                    if (changedMobile != smartUser.phone
                    ) {
                        Common.Prompt.showOk(
                            activity!!,
                            "Demo Shop Alert!",
                            "You can changed Mobile Number by clicking edit icon on this Page",
                            R.string.prompt_ok_text,
                            EditProfileMobileChangedPromptDismiss
                        )
                        return
                    }

                    // Reached only with both names filled and with email and mobile unchanged.
                    // editProfile sends the field texts, not the normalised number.
                    editProfile()


                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Shop Alert!",
                        getString(R.string.phone_number) + " Invalid",
                        R.string.prompt_ok_text,
                        EditProfileMobileFormatInvalidPromptDismiss
                    )
                    return

                }
            }

        })


    }

    /**
     * Sends the names, email and mobile from the fields and the country code from the picker,
     * together with the login type and the fixed user type "customer". With no connection it shows
     * a prompt and sends nothing; otherwise it shows the loader and hands the response to
     * EditProfileCallback.
     */
    private fun editProfile() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                EditProfileNoOpListener
            )
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userId = smartUser.userId
        val firstName: String = myView.tieFirstName.text.toString().trim()
        val lastName: String = myView.tieLastName.text.toString().trim()
        val changedEmail: String = myView.tieEmail.text.toString().trim()
        // The country code comes from the picker with a leading plus, such as "+91", while
        // firstEditProfile and lastEditProfile send smartUser.countryCode as stored.
        val countyCode: String = myView.ccp.selectedCountryCodeWithPlus
        val changedMobile: String = myView.tieMobile.text.toString().trim()
        callProfile = myAccountApi.editProfile(
            userId,
            firstName,
            lastName,
            changedEmail,
            countyCode,
            changedMobile,
            loginType,
            "customer"
        )
        // Storing the call lets onStop cancel it. EditProfileCallback receives this fragment to
        // handle the response.
        callProfile?.enqueue(EditProfileCallback(this))
    }


    /**
     * Changes only the first name. It sends the field's first name but the session user's stored
     * last name, email, country code and phone, so other edits in the form are not sent. It is
     * internal rather than private and is not called inside this class.
     */
    internal fun firstEditProfile() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                FirstEditProfileNoOpListener
            )
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userId = smartUser.userId
        val firstName: String = myView.tieFirstName.text.toString().trim()
        val lastName: String = smartUser.lastName ?: ""
        val changedEmail: String = smartUser.email ?: ""
        val countyCode: String = smartUser.countryCode
        val changedMobile: String = smartUser.phone ?: ""
        callProfile = myAccountApi.editProfile(
            userId,
            firstName,
            lastName,
            changedEmail,
            countyCode,
            changedMobile,
            loginType,
            "customer"
        )
        callProfile?.enqueue(FirstEditProfileCallback(this))
    }

    /**
     * Mirror of firstEditProfile for the last name: the last name comes from the field, and the
     * first name, email, country code and phone come from the session user. The result goes to
     * LastEditProfileCallback.
     */
    internal fun lastEditProfile() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                LastEditProfileNoOpListener
            )
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userId = smartUser.userId
        val firstName: String = smartUser.firstName ?: ""
        val lastName: String = myView.tieLastName.text.toString().trim()
        val changedEmail: String = smartUser.email ?: ""
        val countyCode: String = smartUser.countryCode
        val changedMobile: String = smartUser.phone ?: ""
        callProfile = myAccountApi.editProfile(
            userId,
            firstName,
            lastName,
            changedEmail,
            countyCode,
            changedMobile,
            loginType,
            "customer"
        )
        callProfile?.enqueue(LastEditProfileCallback(this))
    }


    /**
     * Asks the server to start email verification for verifyData. A 200 status with a sid in
     * response_data opens VerifyUserFragment. A missing sid, missing data, another status code or
     * an unsuccessful HTTP response each show a prompt with the server or HTTP message, and each
     * uses its own dismiss listener.
     */
    internal fun verifyUserEmail(verifyData: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                VerifyUserEmailListener
            )
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userId = smartUser.userId
        // Stored so onStop can cancel it.
        callVerifyUserEmail = myAccountApi.verifyUserForMail(userId, verifyData)
        callVerifyUserEmail?.enqueue(object : Callback<VerifyUserForMmail> {
            override fun onFailure(call: Call<VerifyUserForMmail>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                // Cancellation, for example from onStop, also arrives here; it is only logged,
                // while any other failure shows its message as a toast.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(
                call: Call<VerifyUserForMmail>,
                response: Response<VerifyUserForMmail>
            ) {
                myView.progressBarLoader.visibility = View.GONE

                // The checks run in this order: HTTP success, then body status code 200, then data
                // present, then sid present.
                if (response.isSuccessful) {
                    if (response.body()!!.STATUSCODE == 200) {
                        if (response.body()!!.response_data != null) {
                            if (response.body()!!.response_data.sid != null) {
                                val bundle = Bundle()
                                bundle.putString("userId", smartUser.userId)
                                bundle.putString("verifyType", verifyData)
                                // textBoxValue comes from the email field only when verifyData is
                                // exactly "EMAIL"; otherwise it comes from the mobile field.
                                if (verifyData == "EMAIL") {
                                    bundle.putString(
                                        "textBoxValue",
                                        myView.tieEmail.text.toString().trim()
                                    )
                                } else {
                                    bundle.putString(
                                        "textBoxValue",
                                        myView.tieMobile.text.toString().trim()
                                    )
                                }
                                // The email flow passes an empty otp and the server's sid. The
                                // phone flow does the reverse, so the verification screen receives
                                // exactly one of the two filled in.
                                bundle.putString("otp", "")
                                bundle.putString(
                                    "sid",
                                    response.body()!!.response_data.sid
                                )
                                // Navigates by destination id rather than by an action and passes
                                // the bundle as its arguments.
                                findNavController().navigate(
                                    R.id.VerifyUserFragment,
                                    bundle
                                )


                            } else {
                                Common.Prompt.showOk(
                                    activity!!,
                                    "Demo Shop Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text,
                                    VerifyEmailSuccessListener
                                )
                            }

                        } else {
                            Common.Prompt.showOk(
                                activity!!,
                                "Demo Shop Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                VerifyEmailExtraListener
                            )

                        }

                    } else {

                        Common.Prompt.showOk(
                            activity!!,
                            "Demo Shop Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text,
                            VerifyEmailAlertListener
                        )

                    }
                } else {

                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Shop Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        VerifyEmailFailureListener
                    )

                }

            }
        })
    }

    /**
     * Same flow as verifyUserEmail, but against the phone endpoint and its VerifyUser model. Here
     * success is decided by an otp in responseData, and that otp is passed on with an empty sid.
     */
    internal fun verifyUserPhone(verifyData: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                VerifyUserPhoneListener
            )
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userId = smartUser.userId
        // Stored so onStop can cancel it; cancellation then reaches onFailure and is only logged.
        callVerifyUserPhone = myAccountApi.verifyUserForPhone(userId, verifyData)
        callVerifyUserPhone?.enqueue(object : Callback<VerifyUser> {
            override fun onFailure(call: Call<VerifyUser>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(
                call: Call<VerifyUser>,
                response: Response<VerifyUser>
            ) {
                myView.progressBarLoader.visibility = View.GONE

                if (response.isSuccessful) {
                    if (response.body()!!.statusCode == 200) {
                        if (response.body()!!.responseData != null) {
                            if (response.body()!!.responseData.otp != null) {
                                val bundle = Bundle()
                                bundle.putString("userId", smartUser.userId)
                                bundle.putString("verifyType", verifyData)
                                if (verifyData == "EMAIL") {
                                    bundle.putString(
                                        "textBoxValue",
                                        myView.tieEmail.text.toString().trim()
                                    )
                                } else {
                                    bundle.putString(
                                        "textBoxValue",
                                        myView.tieMobile.text.toString().trim()
                                    )
                                }
                                bundle.putString(
                                    "otp",
                                    response.body()!!.responseData.otp
                                )
                                bundle.putString("sid", "")
                                findNavController().navigate(
                                    R.id.VerifyUserFragment,
                                    bundle
                                )


                            } else {
                                Common.Prompt.showOk(
                                    activity!!,
                                    "Demo Shop Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text,
                                    VerifyPhoneSuccessListener
                                )

                            }

                        } else {
                            Common.Prompt.showOk(
                                activity!!,
                                "Demo Shop Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                VerifyPhoneExtraListener
                            )
                        }

                    } else {

                        Common.Prompt.showOk(
                            activity!!,
                            "Demo Shop Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text,
                            VerifyPhoneAlertListener
                        )

                    }
                } else {

                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Shop Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        VerifyPhoneFailureListener
                    )
                }
            }
        })
    }


    /**
     * Called from the observer in onCreate after verification reports success for "EMAIL". It
     * sends the trimmed email field, and UpdateEmailCallback handles the result.
     */
    private fun updateUserEmail() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                UpdateEmailPromptDismiss
            )
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userId = smartUser.userId
        val changedEmail: String = myView.tieEmail.text.toString()
        callUpdateEmail = myAccountApi.updateUserEmail(userId, changedEmail.trim())
        callUpdateEmail?.enqueue(UpdateEmailCallback(this))
    }

    /**
     * Called from the same observer for any other verified value. It sends the picker's country
     * code with its plus, such as "+91", and the trimmed mobile text.
     */
    private fun updateUserPhone() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                UpdatePhonePromptDismiss
            )
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userId = smartUser.userId
        val countyCode: String = myView.ccp.selectedCountryCodeWithPlus
        val changedPhone: String = myView.tieMobile.text.toString()
        callUpdatePhone =
            myAccountApi.updateUserPhone(userId, countyCode, changedPhone.trim())
        callUpdatePhone?.enqueue(UpdateUserPhoneCallback(this))
    }

    /**
     * Builds the multipart request before checking connectivity. The file goes in as part "image"
     * with a MIME type taken from the URI path, and the user id and "customer" go in as plain form
     * parts. A null result from FileUtils.getFile throws at the first line.
     */
    private fun uploadFile(fileUri: Uri) {

        val file = FileUtils.getFile(activity!!, fileUri)!!
        val requestFile: RequestBody = file.asRequestBody(
            getMimeType(fileUri.path!!).toMediaTypeOrNull()
        )
        val body = MultipartBody.Part.createFormData("image", file.name, requestFile)
        val userId = smartUser.userId
        val userIdPart = userId.toRequestBody(MultipartBody.FORM)
        val userTypePart =
            "customer".toRequestBody(MultipartBody.FORM)
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                UploadFileListener
            )
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        callProfileImageUpload =
            myAccountApi.profileImageUpload(userIdPart, userTypePart, body)
        callProfileImageUpload?.enqueue(UploadFileCallback(this))
    }

    /**
     * Looks up the MIME type from the path's extension; for example, a path ending in
     * profileImage.jpeg gives extension jpeg and type image/jpeg. A null extension falls back to
     * image/jpeg.
     */
    private fun getMimeType(path: String): String {
        val extension: String? = MimeTypeMap.getFileExtensionFromUrl(path)
        return if (extension != null) {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)!!
        } else "image/jpeg"
    }

    /**
     * Has Glide decode the picked image as a bitmap for a 500 by 500 target, so a reduced copy is
     * uploaded instead of the original file. Any exception while writing or uploading is printed
     * and the loader is hidden, so the spinner shown in onActivityResult does not stay on.
     */
    private fun resizeImage(fileUri: Uri) {
        Glide.with(activity!!).asBitmap().load(fileUri)
            .into(object : CustomTarget<Bitmap?>(500, 500) {
                // Nothing to release here, because the bitmap is used only inside onResourceReady.
                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    try {
                        // The file name is fixed, so each pick overwrites the same cache file.
                        val file = convertBitmapToFile("profileImage.jpeg", resource)
                        if (file != null) {
                            val fileUri = Uri.fromFile(file)
                            uploadFile(fileUri!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        myView.progressBarLoader.visibility = View.GONE
                    }
                }
            })
    }

    /**
     * Returns null without writing when the name is null or empty, the bitmap is null or the
     * fragment is detached. Otherwise it writes the bitmap as a JPEG at quality 90 into the app
     * cache and returns that file. Write errors propagate to the caller as IOException.
     */
    @Throws(IOException::class)
    private fun convertBitmapToFile(fileName: String?, bitmap: Bitmap?): File? {
        // create a file to write bitmap data
        var file: File? = null
        if (fileName != null && fileName.isNotEmpty() && bitmap != null && activity != null) {
            var cache = activity!!.cacheDir
            file = File(cache, fileName)
            // createNewFile returns false if the file already exists; the FileOutputStream below
            // truncates it anyway, so no old bytes remain.
            file.createNewFile()

            // Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            // Compresses fully in memory first, then writes all the bytes in a single call.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos)
            val bitmapData = bos.toByteArray()
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                // write the bytes in file
                fos.write(bitmapData)
                fos.flush()
            } finally {
                // Closed in finally, so the file handle is released even if write or flush throws.
                fos?.close()
            }
        }
        return file
    }

    /**
     * Cancels the pending profile, verify and update calls when the screen stops; the verify
     * callbacks in this class see isCanceled and only log. The image upload is not cancelled here.
     */
    override fun onStop() {
        if (callProfile != null) {
            callProfile!!.cancel()
        }
        if (callVerifyUserPhone != null) {
            callVerifyUserPhone!!.cancel()
        }
        if (callVerifyUserEmail != null) {
            callVerifyUserEmail!!.cancel()
        }
        if (callUpdateEmail != null) {
            callUpdateEmail!!.cancel()
        }
        if (callUpdatePhone != null) {
            callUpdatePhone!!.cancel()
        }
        super.onStop()
    }

    /**
     * The upload is cancelled only here, so it keeps running while the fragment is merely stopped.
     */
    override fun onDestroy() {
        if (callProfileImageUpload != null) {
            callProfileImageUpload!!.cancel()
        }
        super.onDestroy()
    }

    /**
     * Every activity result is passed to EasyImage. Picker errors are only printed, and a
     * cancelled pick does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        easyImage.handleActivityResult(
            requestCode,
            resultCode,
            data,
            activity!!,
            object : DefaultCallback() {
                override fun onImagePickerError(
                    error: Throwable,
                    source: MediaSource
                ) {
                    error.printStackTrace()
                }

                override fun onMediaFilesPicked(
                    imageFiles: Array<MediaFile>,
                    source: MediaSource
                ) {


                    // For each returned file, the image is previewed in imgProfile at once from
                    // its local path, the loader is shown, and then the file is resized and
                    // uploaded. The picker was built with allowMultiple(false), so this normally
                    // runs once.
                    for ((_, file) in imageFiles) {
                        // Handle the images
                        Log.d("EasyImage", "Image file returned: $file")
                        if (file != null) {
                            val imageFilePath = file.absolutePath
                            ImageUtil.loadImage(
                                imageFilePath,
                                activity!!,
                                myView.imgProfile
                            )
                            myView.progressBarLoader.visibility = View.VISIBLE
                            val fileUri = Uri.fromFile(file)
                            resizeImage(fileUri)
                        }
                    }
                }


                override fun onCanceled(source: MediaSource) {

                }

            })

    }


    /**
     * Derived from the runtime type of smartUser on every read. Because smartUser is declared as
     * SmartUser, the third test matches any user the first two miss, so the Facebook and Google
     * checks must stay ahead of it.
     */
    private val loginType: String
        get() {
            return if (smartUser is SmartFacebookUser) {
                "FACEBOOK"
            } else if (smartUser is SmartGoogleUser) {
                "GOOGLE"
            } else if (smartUser is SmartUser) {
                "EMAIL"
            } else {
                "operator is invalid operator."
            }
        }


}

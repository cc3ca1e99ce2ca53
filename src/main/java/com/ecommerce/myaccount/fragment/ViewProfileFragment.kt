/*
 * Shows the signed-in user's profile. onCreateView inflates the layout, takes the API and
 * connectivity handler from the host activity, reads the current session user and picks a layout
 * by user type. Guests get a "become member" button and a placeholder image. Other users trigger
 * viewProfile, which fetches the profile asynchronously, writes the returned fields into the
 * session user, saves that session and fills the text and image views. The callProfile field is
 * shared: viewProfile sets it, onStop cancels it and onStart sends the request again when it was
 * cancelled, so onCreateView must run before either lifecycle callback uses the lateinit fields.
 */
package com.ecommerce.myaccount.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.normelor.common.Common
import com.normelor.common.util.ImageUtil
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.model.user.Profile
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import modularization.libraries.actions.Actions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class ViewProfileFragment : Fragment() {
    interface ItemClickInterfaces {
        fun itemClick(id: String, value: String)
    }

    /**
     * Variables
     */
    var callProfile: Call<Profile>? = null
    /**
     * Each lateinit field is assigned only in onCreateView, so reading one before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myAccountApi: MyAccountApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myView: View
    lateinit var smartUser: SmartUser
    lateinit var myAccountCallback: MyAccountCallback


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_view_profile, container, false)
        // The host must be attached and implement MyAccountCallback; otherwise the !! throws
        // NullPointerException or the cast throws ClassCastException.
        myAccountCallback = activity!! as MyAccountCallback
        myAccountApi = myAccountCallback.apiCallBack()
        retrofitHendler = myAccountCallback.retrofitHendlerCallBack()
        myAccountCallback.myAccountCallback(
            1,
            getString(R.string.screen_view_profile)
        )
        myAccountCallback.myAccountCallback(
            2,
            getString(R.string.screen_view_profile)
        )
        myAccountCallback.myAccountCallback(
            3,
            getString(R.string.screen_view_profile)
        )

        // The session user is read once here; viewProfile later changes this same object in place
        // before saving it back to the session.
        smartUser = UserSessionManager.getCurrentUser(activity)



        myView.findViewById<MaterialButton>(R.id.btnEditProfile).setOnClickListener {
            findNavController().navigate(
                R.id.action_MyAccountFragment_to_EditProfileFragment
            )
        }

        // The comparison ignores case, so "guest" and "Guest" also show the guest layout and never
        // reach the network call.
        if (smartUser.userType.equals("GUEST", true)) {
            myView.findViewById<LinearLayoutCompat>(R.id.ll_guest_type).visibility = View.VISIBLE
            myView.findViewById<LinearLayoutCompat>(R.id.ll_customer_type).visibility = View.GONE
            myView.findViewById<MaterialButton>(R.id.mbtBecomemember).setOnClickListener {
                // The login screen opens only when logout reports success; if logout fails, the
                // button does nothing visible.
                if (UserSessionManager.logout(activity)) {
                    startActivity(Actions.openLogoutIntent(activity!!))
                }
            }
            ImageUtil.loadImageGuest(
                R.drawable.add_logo,
                activity,
                myView.findViewById<ImageView>(R.id.imgProfile)
            )
        } else {
            myView.findViewById<LinearLayoutCompat>(R.id.ll_guest_type).visibility = View.GONE
            myView.findViewById<LinearLayoutCompat>(R.id.ll_customer_type).visibility =
                View.VISIBLE
            // Only this branch calls viewProfile, so for guests callProfile stays null and onStart
            // never sends a request again.
            viewProfile(myView)
        }


        return myView
    }

    /**
     * To call the profile view API
     */
    fun viewProfile(view: View) {
        // check for internet connectivity
        if (!retrofitHendler.isConnected) {
            // show error message
            Common.Prompt.showOk(
                activity!!,
                "Quickbite Alert!",
                this.resources.getString(R.string.no_internet),
                R.string.prompt_ok_text
            ) { }
        } else {
            // show loading
            view.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

            // get logged user details
            val userId = smartUser.userId
            // The request always sends "customer" as the type, whatever userType the session
            // holds.
            val userType = "customer"
            // The call is kept in a field so that onStop can cancel it while it is in flight.
            callProfile = myAccountApi.viewProfile(userId, userType)

            if (callProfile != null) {
                // enqueue returns at once; the result arrives later in onFailure or onResponse,
                // and each hides the loader first.
                callProfile!!.enqueue(object : Callback<Profile> {
                    override fun onFailure(call: Call<Profile>, t: Throwable) {
                        view.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        // A cancel from onStop arrives here with isCanceled true; it is only
                        // logged, so leaving the screen shows no error toast.
                        if (call.isCanceled) {
                            Log.e("TAG", "request was cancelled")
                        } else {
                            Common.MyToast.show(activity!!, t.message)
                        }
                    }

                    override fun onResponse(call: Call<Profile>, response: Response<Profile>) {
                        view.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                        // validate response
                        if (response.isSuccessful) {
                            val result = response.body()!!
                            if (result.success) {
                                if (result.responseData != null) {
                                    // The server values replace the cached ones, and
                                    // setUserSession below saves them so later reads of the
                                    // session see the fresh profile.
                                    smartUser.firstName = result.responseData.firstName
                                    smartUser.lastName = result.responseData.lastName
                                    smartUser.email = result.responseData.email
                                    smartUser.phone = result.responseData.phone
                                    smartUser.profileImage = result.responseData.profileImage
                                    smartUser.countryCode = result.responseData.countryCode

                                    UserSessionManager.setUserSession(activity!!, smartUser)

                                    // A null name or email is shown as an empty string instead of
                                    // the text "null".
                                    view.findViewById<MaterialTextView>(R.id.mtvFirst).text =
                                        (smartUser.firstName ?: "")
                                    view.findViewById<MaterialTextView>(R.id.mtvLast).text =
                                        (smartUser.lastName ?: "")
                                    view.findViewById<MaterialTextView>(R.id.mtvEmail).text =
                                        (smartUser.email ?: "")
                                    // Country code and phone are joined with no separator, so
                                    // "+44" and "7700900123" show as "+447700900123"; if both are
                                    // null the field is empty.
                                    view.findViewById<MaterialTextView>(R.id.mtvMobile).text =
                                        (smartUser.countryCode ?: "") + (smartUser.phone ?: "")

                                    // A non-empty image URL loads the remote picture; a null or
                                    // empty one falls back to the same placeholder drawable that
                                    // guests see.
                                    if (smartUser.profileImage != null && smartUser.profileImage.isNotEmpty()) {
                                        ImageUtil.loadProfileImage(
                                            smartUser.profileImage,
                                            activity!!, myView.findViewById<ImageView>(
                                                R.id.imgProfile
                                            )
                                        )
                                    } else {
                                        ImageUtil.loadImageGuest(
                                            R.drawable.add_logo,
                                            activity,
                                            view.findViewById<ImageView>(R.id.imgProfile)
                                        )
                                    }
                                } else {
                                    // The server reported success but sent no profile data, so its
                                    // message is shown instead.
                                    Common.Prompt.showOk(
                                        activity!!,
                                        "Quickbite Alert!",
                                        result.message,
                                        R.string.prompt_ok_text
                                    ) { }
                                }
                            } else {
                                // The server returned HTTP success but set its success flag to
                                // false, so its own message explains why.
                                Common.Prompt.showOk(
                                    activity!!,
                                    "Quickbite Alert!",
                                    result.message,
                                    R.string.prompt_ok_text
                                ) { }
                            }
                        } else {
                            // A non-2xx HTTP status shows the HTTP reason phrase from
                            // response.message(), not a message from the body.
                            Common.Prompt.showOk(
                                activity!!,
                                "Quickbite Alert!",
                                response.message(),
                                R.string.prompt_ok_text
                            ) { }
                        }
                    }
                })
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A profile request cancelled in onStop is sent again when the screen returns.
        if (callProfile?.isCanceled == true) viewProfile(myView)
    }

    /**
     * Invokes on "onStop" call
     */
    override fun onStop() {
        // Cancelling while the screen is stopped prevents the callback from updating a hidden
        // view, and it makes isCanceled true, which onStart checks before sending the request
        // again.
        callProfile?.cancel()
        super.onStop()
    }
}

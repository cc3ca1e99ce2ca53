/*
 * Logs the current user out as soon as the screen's view is created. onCreateView reads the
 * session user, sends title commands to the host and takes the DashboardApi and RetrofitHendler
 * from it, so it must run before onViewCreated uses these lateinit fields. Guest sessions are
 * cleared locally. Other users go through logout(), which asks the server first and clears the
 * local session only after a successful reply. The pending request is kept in callLogout so onStop
 * can cancel it.
 */
package com.galrotix.dashboard.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.normelor.common.Common.MyToast
import com.normelor.common.Common.Prompt
import com.galrotix.dashboard.R
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.model.logout.Logout
import com.github.galnotro.retrofit.network.RetrofitHendler
import modularization.libraries.actions.Actions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartGestUser
import studios.codelight.smartloginlibrary.users.SmartUser

class LogoutFragment : Fragment() {

    /**
     * Stays null until logout() enqueues a request; onStop cancels it if set.
     */
    var callLogout: Call<Logout>? = null
    lateinit var myView: View
    lateinit var myDashboardCallback: MyDashboardCallback
    lateinit var myDashboardApi: DashboardApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_logout, container, false)
        myView = view
        //context
        smartUser = UserSessionManager.getCurrentUser(activity!!)
        myDashboardCallback = activity!! as MyDashboardCallback
        myDashboardCallback.myDashboardCallback(1, "Logout")

        myDashboardCallback.myDashboardCallback(2, "Logout")
        //api
        myDashboardApi = myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler = myDashboardCallback.retrofitHendlerCallBack()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The branch without a user does the same local-only logout as a guest.
        if (smartUser != null) {
            // Guests skip the server call; the logout intent starts only when
            // UserSessionManager.logout returns true.
            if (smartUser is SmartGestUser) {
                if (UserSessionManager.logout(activity!!)) {

                    startActivity(Actions.openLogoutIntent(activity!!))
                }
            } else {
                logout()
            }
        } else {
            if (UserSessionManager.logout(activity!!)) {

                startActivity(Actions.openLogoutIntent(activity!!))
            }
        }
    }

    override fun onStop() {
        if (callLogout != null) {
            // A cancelled Retrofit call reports through onFailure with isCanceled true, which only
            // logs, so no toast follows from leaving the screen.
            callLogout!!.cancel()
        }
        super.onStop()
    }

    private fun logout() {

        //first check network
        if (!retrofitHendler.isConnected) {
            Prompt.showOk(activity!!, "Tasty Go Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text) { _ ->

            }
            return
        }
        val userId = smartUser.userId
        val loginId = smartUser.loginId
        val userType = smartUser.userType
        callLogout = myDashboardApi.logout(userId, loginId, userType)
        callLogout?.enqueue(object : Callback<Logout> {

            override fun onResponse(call: Call<Logout>, response: Response<Logout>) {
                // Both callbacks call showDialog with false before handling the outcome.
                Prompt.showDialog(activity!!, false)
                if (response.isSuccessful) {
                    // The body's success flag decides the outcome, not only the HTTP status. The
                    // notification preference is cleared only after the local logout returns true
                    // and the logout intent has started.
                    if (response.body()!!.success) {
                        MyToast.show(activity!!, response.body()!!.message)
                        //logout
                        if (UserSessionManager.logout(activity!!)) {

                            startActivity(Actions.openLogoutIntent(activity!!))
                            //clear pref
                            UserSessionManager.clearNotificationPreference(activity!!)
                        }
                    } else {
                        // When the server refuses, its message is shown and the local session is
                        // kept.
                        Prompt.showOk(activity!!, "Tasty Go Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text) { _ ->

                        }
                    }
                } else {
                    // On a non-2xx status, the HTTP status message is shown and the session is
                    // kept.
                    Prompt.showOk(activity!!, "Tasty Go Alert!",
                            response.message(),
                            R.string.prompt_ok_text) { _ ->

                    }
                }
            }

            override fun onFailure(call: Call<Logout>, t: Throwable) {
                Prompt.showDialog(activity, false)
                // This separates a cancel from onStop from a real network failure; only a real
                // failure shows t.message to the user.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    MyToast.show(activity!!, t.message)
                }
            }
        })
    }

}

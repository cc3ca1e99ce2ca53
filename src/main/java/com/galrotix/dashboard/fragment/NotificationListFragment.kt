/*
 * Shows the signed-in user's notifications in a list and lets them mark items read, delete them,
 * or open the linked order. Guests see only the empty-state view; everyone else triggers a fetch
 * whose result fills the shared list the adapter draws from. Each row action calls a Retrofit
 * endpoint, and on success the list entry is found again by ID, updated or removed, and the
 * adapter is told to redraw. Marking an item read lowers the stored badge count by one and
 * broadcasts it under "custom-event-name". A full fetch replaces that count with the server's
 * value. Pending calls are cancelled in onStop, and onStart fetches again when the list call was
 * cancelled.
 */
package com.galrotix.dashboard.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.normelor.common.Common.MyToast
import com.normelor.common.Common.Prompt
import com.galrotix.dashboard.R
import com.galrotix.dashboard.adapter.NotificationListAdapter
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.model.notification.delete.ResponseDeleteNotification
import com.galrotix.dashboard.model.notification.list.Notification
import com.galrotix.dashboard.model.notification.list.NotificationList
import com.galrotix.dashboard.model.readnotification.ReadNotificationResponse
import com.github.galnotro.retrofit.network.RetrofitHendler

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_notification_list.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class NotificationListFragment : Fragment() {

    /**
     * Loaded once in onCreate from the session store; its userId goes with every request and its
     * userType decides whether the list is fetched at all.
     */
    lateinit var smartUser : SmartUser
    /**
     * The same list instance is handed to the adapter, so it is only ever changed in place (clear,
     * addAll, removeAll) and then followed by notifyDataSetChanged.
     */
    lateinit var mNotification : ArrayList<Notification>
    lateinit var mNotificationListAdapter: NotificationListAdapter
    /**
     * Kept so onStop can cancel it and onStart can tell, through isCanceled, that the list must be
     * fetched again.
     */
    private var callNotificationList: Call<NotificationList>? = null
    /**
     * Holds the latest delete request, so onStop cancels only the most recent one.
     */
    private var notificationDelete: Call<ResponseDeleteNotification>? = null

    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myDashboardApi : DashboardApi
    lateinit var myView :View
    /**
     * The host activity cast to this interface; it supplies the API, the Retrofit handler and the
     * toolbar and title updates.
     */
    lateinit var myDashboardCallback : MyDashboardCallback

    /**
     * Runs before onCreateView, so smartUser and the empty list exist before any view or adapter
     * uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        smartUser = UserSessionManager.getCurrentUser(activity)
        mNotification = ArrayList<Notification>()
    }

    /**
     * Inflates the layout and pulls the API and network handler from the host; both must be set
     * before onViewCreated may call getNotificationList.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        myView = inflater.inflate(R.layout.fragment_notification_list, container, false)

        // Throws a ClassCastException if the host activity does not implement MyDashboardCallback.
        myDashboardCallback = activity!! as MyDashboardCallback
        // The host receives two calls, tagged 1 and 2, each with a text argument.
        myDashboardCallback.myDashboardCallback(1, "Notifications List")
        myDashboardCallback.myDashboardCallback(2, "Control home menu or back button")
        myDashboardApi = myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler = myDashboardCallback.retrofitHendlerCallBack()

        return myView
    }

    /**
     * Wires the RecyclerView to an adapter whose callbacks map a clicked row position to the
     * matching entry in mNotification.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.rcvNotificationList.layoutManager = LinearLayoutManager(activity!!)
        view.rcvNotificationList.adapter = NotificationListAdapter(this, object : NotificationListAdapter.MyInterface {
            // Each callback reads mNotification at the given position, so the position must be
            // inside the current list bounds.
            override fun onCustomClickIsReadOnly(position: Int) {
                var notificationId_ = mNotification.get(position)._id
                readNotificationOnlyIfAdminTypeNotification(notificationId_, position)
            }
            override fun onCustomClickIsReadAndGoOrderDetails(position: Int) {
                var notificationId_ = mNotification.get(position)._id
                readNotificationAndGoOrderIfOrderFound(notificationId_, position)
            }
            override fun onCustomClickGoOrderDetailsOnly(position: Int) {
                goToOrderDetails(mNotification.get(position).orderId)
            }

            // The deletion only starts after the user accepts the prompt; a cancel does nothing.
            override fun onCustomClickForDeleteAndIsRead(position: Int) {
                Prompt.show(
                    activity!!,
                    "Food Hub Alert!",
                    "Are you sure? Do you want to delete this notification?",
                    R.string.prompt_cancel_text,
                    R.string.prompt_accept_text
                ) { accepted ->
                    if (accepted) {
                        var notificationId_ = mNotification.get(position)._id
                        readNotificationAndDelete(notificationId_, position)
                    }

                }
            }

            override fun onCustomClickDeleteOnly(position: Int) {
                Prompt.show(
                    activity!!,
                    "Food Hub Alert!",
                    "Are you sure? Do you want to delete this notification?",
                    R.string.prompt_cancel_text,
                    R.string.prompt_accept_text
                ) { accepted ->
                    if (accepted) {
                        notificationDeleteOnly(mNotification.get(position)._id, position)
                    }
                }
            }

        }, mNotification)


        // Stored so the network callbacks can call notifyDataSetChanged without reading the view
        // again.
        mNotificationListAdapter = view.rcvNotificationList.adapter as NotificationListAdapter


        // A guest gets the empty-state view and no network request, so callNotificationList stays
        // null and onStart never re-fetches for guests.
        if(smartUser.userType.equals("GUEST")){
            myView.rcvNotificationList.visibility = View.GONE
            myView.noMenuItem.visibility = View.VISIBLE
        }else {
            myView.rcvNotificationList.visibility = View.VISIBLE
            myView.noMenuItem.visibility = View.GONE
            getNotificationList()
        }
    }
    /**
     * Marks the notification read first and starts the delete only once that call returns
     * STATUSCODE 200; if the read fails, the item stays in the list.
     */
    fun readNotificationAndDelete(notificationId : String, position: Int){


        // With no connection it shows a toast and returns before the spinner appears, so no loader
        // is left showing.
        if (!retrofitHendler.isConnected) {
            MyToast.show(activity!!, com.ecommerce.myaccount.R.string.no_internet)
            return
        }

        myView.progressBarLoader.visibility = View.VISIBLE

        val userId : String = smartUser.userId

        // The read endpoint is updateBadgeCount. The call is stored in the field shared by all
        // three read methods, so onStop can cancel it.
        callReadNotification = myDashboardApi.updateBadgeCount(userId, notificationId)
        callReadNotification?.enqueue(object : Callback<ReadNotificationResponse> {
            override fun onResponse(
                call: Call<ReadNotificationResponse>,
                response: Response<ReadNotificationResponse>
            ) {

                myView.progressBarLoader.visibility = View.GONE
                // isSuccessful covers only HTTP 2xx; body()!! then throws if the body is empty,
                // and any STATUSCODE other than 200 ends quietly.
                if (response.isSuccessful) {

                    if (response.body()!!.STATUSCODE == 200) {


                        // The entry is found by ID rather than position because the list may have
                        // been reloaded while the call was in flight; if it is gone, nothing
                        // changes.
                        mNotification.find { it._id == notificationId }?.isRead = "YES"
                        mNotificationListAdapter.notifyDataSetChanged()

                        // The stored count is lowered locally rather than fetched, e.g. 5 becomes
                        // 4, and that 4 is saved and broadcast as notifyCount.
                        val _notify_count = UserSessionManager.getNotifySession(activity!!) - 1
                        UserSessionManager.setNotifySession(activity!!, _notify_count)

                        val intent = Intent("custom-event-name")
                        intent.putExtra("notifyCount", _notify_count)
                        LocalBroadcastManager.getInstance(activity!!)
                            .sendBroadcast(intent)

                        // The delete is chained here, after the read has succeeded.
                        notificationDeleteOnly(notificationId, position)
                    }
                } else {

                    // Only HTTP-level failures reach this toast, which shows the HTTP status
                    // message.
                    Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<ReadNotificationResponse>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                // A call cancelled in onStop also ends here with isCanceled true; it is only
                // logged, so no toast appears after the screen has stopped.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Toast.makeText(activity, t.message, Toast.LENGTH_LONG)
                        .show()
                }
            }
        })

    }

    /**
     * Marks the notification read and updates the badge count without navigating or deleting.
     */
    fun readNotificationOnlyIfAdminTypeNotification(notificationId : String, position: Int){


        if (!retrofitHendler.isConnected) {
            MyToast.show(activity!!, com.ecommerce.myaccount.R.string.no_internet)
            return
        }

        myView.progressBarLoader.visibility = View.VISIBLE

        val userId : String = smartUser.userId

        // Replaces the shared read-call reference, so a quicker second tap leaves only the newest
        // call cancellable in onStop.
        callReadNotification = myDashboardApi.updateBadgeCount(userId, notificationId)
        callReadNotification?.enqueue(object : Callback<ReadNotificationResponse> {
            override fun onResponse(
                call: Call<ReadNotificationResponse>,
                response: Response<ReadNotificationResponse>
            ) {

                myView.progressBarLoader.visibility = View.GONE
                if (response.isSuccessful) {

                    if (response.body()!!.STATUSCODE == 200) {


                        mNotification.find { it._id == notificationId }?.isRead = "YES"
                        mNotificationListAdapter.notifyDataSetChanged()

                        val _notify_count = UserSessionManager.getNotifySession(activity!!) - 1
                        UserSessionManager.setNotifySession(activity!!, _notify_count)

                        val intent = Intent("custom-event-name")
                        intent.putExtra("notifyCount", _notify_count)
                        LocalBroadcastManager.getInstance(activity!!)
                            .sendBroadcast(intent)

                    }
                } else {

                    Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<ReadNotificationResponse>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Toast.makeText(activity, t.message, Toast.LENGTH_LONG)
                        .show()
                }
            }
        })

    }

    /**
     * Marks the notification read, then opens its order; navigation happens only after the read
     * call succeeds.
     */
    fun readNotificationAndGoOrderIfOrderFound(notificationId : String, position: Int){


        if (!retrofitHendler.isConnected) {
            MyToast.show(activity!!, com.ecommerce.myaccount.R.string.no_internet)
            return
        }

        myView.progressBarLoader.visibility = View.VISIBLE

        val userId : String = smartUser.userId

        callReadNotification = myDashboardApi.updateBadgeCount(userId, notificationId)
        callReadNotification?.enqueue(object : Callback<ReadNotificationResponse> {
            override fun onResponse(
                call: Call<ReadNotificationResponse>,
                response: Response<ReadNotificationResponse>
            ) {

                myView.progressBarLoader.visibility = View.GONE
                if (response.isSuccessful) {

                    if (response.body()!!.STATUSCODE == 200) {


                        mNotification.find { it._id == notificationId }?.isRead = "YES"
                        mNotificationListAdapter.notifyDataSetChanged()

                        val _notify_count = UserSessionManager.getNotifySession(activity!!) - 1
                        UserSessionManager.setNotifySession(activity!!, _notify_count)

                        val intent = Intent("custom-event-name")
                        intent.putExtra("notifyCount", _notify_count)
                        LocalBroadcastManager.getInstance(activity!!)
                            .sendBroadcast(intent)

                        // The orderId is read from the entry found by ID after the response; if
                        // that entry has been removed meanwhile, no navigation happens.
                        mNotification.find { it._id == notificationId }?.let { goToOrderDetails(it.orderId) }
                    }
                } else {

                    Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            override fun onFailure(call: Call<ReadNotificationResponse>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Toast.makeText(activity, t.message, Toast.LENGTH_LONG)
                        .show()
                }
            }
        })

    }

    /**
     * onStop cancels a pending list call, so on return the list is fetched again; a list call that
     * already finished is not repeated.
     */
    override fun onStart() {
        super.onStart()
        if (callNotificationList?.isCanceled == true) {
            getNotificationList()
        }
    }

    /**
     * Cancelling makes Retrofit call onFailure with isCanceled true, and those branches only log.
     */
    override fun onStop() {
        callNotificationList?.cancel()
        callReadNotification?.cancel()
        notificationDelete?.cancel()
        super.onStop()
    }

    /**
     * Fetches the full list. It sets the badge count from the server, then either replaces the
     * list or shows the empty view.
     */
    private fun getNotificationList() {
        if (!retrofitHendler.isConnected) {
            // Here a missing connection brings up a dialog, where the row actions above show a
            // toast.
            Prompt.showOk(
                activity!!,
                "Food Hub Alert!",
                getString(R.string.no_internet),
                R.string.prompt_ok_text
            ) { }
            return
        }

        myView.progressBarLoader.visibility = View.VISIBLE

        val userId = smartUser.userId

        callNotificationList = myDashboardApi.notificationList(userId)
        callNotificationList?.enqueue(object : Callback<NotificationList> {
            override fun onResponse(
                call: Call<NotificationList>,
                response: Response<NotificationList>
            ) {

                myView.progressBarLoader.visibility = View.GONE
                if (response.isSuccessful) {

                    // Three checks must pass before the list is used: HTTP 2xx, the success flag,
                    // and a non-null response_data; each failure shows its own prompt.
                    if (response.body()!!.success) {

                        if (response.body()!!.response_data != null) {
                            val notificationList = response.body()!!.response_data

                            // The server's badgeCount replaces any count that was lowered locally
                            // by earlier read actions.
                            UserSessionManager.setNotifySession(
                                activity!!,
                                response.body()!!.response_data.badgeCount
                            )

                            // Broadcast the new badge count to listeners in the app
                            val notifyCounIntent = Intent("custom-event-name")
                            notifyCounIntent.putExtra("notifyCount", response.body()!!.response_data.badgeCount)
                            LocalBroadcastManager.getInstance(activity!!)
                                .sendBroadcast(notifyCounIntent)

                            // A null or empty notifications list takes the else branch, which
                            // clears the rows and shows the empty-state view.
                            if (notificationList.notifications != null && !notificationList.notifications.isEmpty()) {

                                myView.noMenuItem.visibility = View.GONE
                                // Clearing before addAll keeps the adapter's list equal to the
                                // server's list, with no rows repeated from an earlier fetch.
                                mNotification.clear()
                                mNotification.addAll(notificationList.notifications)
                                mNotificationListAdapter.notifyDataSetChanged()


                            }else{

                                mNotification.clear()
                                mNotificationListAdapter.notifyDataSetChanged()
                                myView.noMenuItem.visibility = View.VISIBLE

                            }

                        } else {
                            // Reached when success is true but response_data is null; the server's
                            // message is shown.
                            Prompt.showOk(
                                activity!!,
                                "Food Hub Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text
                            ) { }
                        }

                    } else {
                        Prompt.showOk(
                            activity!!,
                            "Food Hub Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text
                        ) { }
                    }
                } else {
                    Prompt.showOk(
                        activity!!,
                        "Food Hub Alert!",
                        response.message(),
                        R.string.prompt_ok_text
                    ) { }
                }
            }

            override fun onFailure(call: Call<NotificationList>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                if (call.isCanceled) {
                    Log.d("Tag", "Job cancel")
                } else {
                    MyToast.show(activity!!,t.message)
                }
            }
        })

    }

    /**
     * Deletes on the server and removes the row only when both success is true and STATUSCODE is
     * 200.
     */
    fun notificationDeleteOnly(notificationId : String, position: Int) {

        // Unlike the read methods, a missing connection here shows a dialog rather than a toast.
        if (!retrofitHendler.isConnected) {
            Prompt.showOk(
                activity!!,
                "Food Hub Alert!",
                getString(R.string.no_internet),
                R.string.prompt_ok_text
            ) { }
            return
        }

        myView.progressBarLoader.visibility = View.VISIBLE

        val userId : String = smartUser.userId

        notificationDelete = myDashboardApi.notificationDelete(
            userId,
            notificationId
        )
        // When reached through readNotificationAndDelete, this request starts inside the read
        // callback, and the loader shown again here covers the second call.
        notificationDelete?.enqueue(object : Callback<ResponseDeleteNotification> {
            override fun onResponse(
                call: Call<ResponseDeleteNotification>,
                response: retrofit2.Response<ResponseDeleteNotification>
            ) {

                myView.progressBarLoader.visibility = View.GONE
                if (response.isSuccessful) {

                    if (response.body()!!.success) {

                        if (response.body()!!.STATUSCODE == 200) {

                            // The row is looked up again by its ID when the response arrives.
                            mNotification.removeAll { it._id == notificationId }
                            mNotificationListAdapter.notifyDataSetChanged()

                        } else {
                            // success true but STATUSCODE not 200 still counts as a refusal, and
                            // the server message is shown.
                            Prompt.showOk(
                                activity!!,
                                "Food Hub Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text
                            ) { }
                        }

                    } else {
                        Prompt.showOk(
                            activity!!,
                            "Food Hub Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text
                        ) { }
                    }
                } else {
                    Prompt.showOk(
                        activity!!,
                        "Food Hub Alert!",
                        response.message(),
                        R.string.prompt_ok_text
                    ) { }
                }
            }

            override fun onFailure(call: Call<ResponseDeleteNotification>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                if (call.isCanceled) {
                    Log.d("Tag", "Job cancel")
                } else {
                    MyToast.show(activity!!,t.message)
                }
            }
        })

    }

    /**
     * Shared by the three read methods and cancelled in onStop.
     */
    var callReadNotification : Call<ReadNotificationResponse>? = null

    /**
     * Opens the order screen through a deep link. popUpTo MyOrderDetailFragment, inclusive,
     * removes any order-detail screen already on the back stack before the new one is added.
     */
    fun goToOrderDetails(orderIDValue:String){
        val navOptions = NavOptions.Builder().setPopUpTo(R.id.MyOrderDetailFragment, true).build()
        val strTab = "cart"

        val path = "myOrderDetail://myOrderDetail/?screenName=" + strTab + "&orderID=" + "{" + orderIDValue + "}"
        findNavController().navigate(Uri.parse(path), navOptions)

        // The flag is set after the navigate call, which is made from this fragment's
        // NavController.
        UserSessionManager.setIsFromNotificationList(activity!!, true)
    }
}

/*
 * Shows the current user's orders in a list with ongoing and past tabs, loaded through
 * MyAccountApi.orderList and refreshed by a polling loop. onCreateView gets the API, the
 * RetrofitHendler connectivity helper and the SmartUser from the host activity and session. It
 * then wires the tab clicks and row actions, and either starts polling (customers) or first asks a
 * guest for an email. startHandlerBackend posts a runnable that reads the saved tab choice and
 * refetches ongoing orders every delay milliseconds, or leaves polling for a single past fetch.
 * Cancel and review requests share the same connectivity check and prompt-based error reporting,
 * and on success they trigger a refresh. Lifecycle callbacks cancel pending calls and pause or
 * resume the loop.
 */
package com.ecommerce.myaccount.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.normelor.common.util.Validator
import com.ecommerce.myaccount.ItemVerticalDecoration
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.adapter.AdapterOrderItem
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.model.order.Order
import com.ecommerce.myaccount.model.order.Orders
import com.ecommerce.myaccount.model.ordercancel.OrderCancelResponse
import com.ecommerce.myaccount.model.rating.OrderReviewRespose
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

import kotlinx.android.synthetic.main.fragment_my_orders.view.*

import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Must be hosted by an activity that implements MyAccountCallback, because onCreateView casts the
 * activity to it and takes the API and network helper from it.
 */
class MyOrdersFragment : Fragment() {

    /**
     * Backing list shared with adapterOrderItem by reference; getOrder clears and refills it in
     * place, and row callbacks index into it by adapter position.
     */
    lateinit var orders: ArrayList<Order>
    lateinit var adapterOrderItem: AdapterOrderItem
    lateinit var myAccountApi: MyAccountApi
    /**
     * Each request's Call is kept so lifecycle callbacks can cancel it; a new request overwrites
     * the field, so only the latest one of each kind can be cancelled.
     */
    var callOrders: retrofit2.Call<Orders>? = null
    var callOrderCancel: retrofit2.Call<OrderCancelResponse>? = null
    var callOrderSubmitReview: retrofit2.Call<OrderReviewRespose>? = null
    /**
     * handler and runnable form the polling loop; runnable keeps the last posted loop body so it
     * can be removed later, and once set it stays non-null.
     */
    var handler: Handler = Handler()
    var runnable: Runnable? = null
    var delay = 20000 //Delay for 20 seconds.  1 second = 1000 milliseconds

    lateinit var myAccountCallback: MyAccountCallback

    lateinit var myView: View
    lateinit var smartUser: SmartUser
    lateinit var retrofitHendler: RetrofitHendler

    /**
     * When true, getOrder shows the loader; the first ONGOING fetch clears it so later 20-second
     * refreshes update the list without a spinner. The past tab and a successful cancel set it
     * back to true.
     */
    var fistTimeProgressOnGoing = true

    /**
     * Identifier used instead of userId for guest requests; while empty, getOrder shows the
     * not-found view and sends nothing.
     */
    var guestEmail: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val rootView = inflater.inflate(R.layout.fragment_my_orders, container, false)
        orders = ArrayList()

        // Throws if the fragment is detached or the activity does not implement MyAccountCallback.
        myAccountCallback = activity!! as MyAccountCallback
        myAccountApi = myAccountCallback.apiCallBack()
        retrofitHendler = myAccountCallback.retrofitHendlerCallBack()
        // Assumes a user is stored in the session; a null current user fails here with a
        // NullPointerException.
        smartUser = UserSessionManager.getCurrentUser(activity)!!
        myAccountCallback.myAccountCallback(1, getString(R.string.screen_orders))
        myAccountCallback.myAccountCallback(2, getString(R.string.screen_orders))
        myAccountCallback.myAccountCallback(3, getString(R.string.screen_orders))
        myView = rootView
        // Ongoing tab: saves true as the tab choice before restarting polling, because the loop
        // body reads that saved flag to decide what to fetch.
        rootView.atvOngoingOrderTab.setOnClickListener {
            UserSessionManager.setOrderSessionOrderTabDetection(activity!!, true)
            rootView.atvPastOrderTab.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.colorTextView
                )
            )
            rootView.atvOngoingOrderTab.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.white
                )
            )
            rootView.acbOptionImg.background =
                ContextCompat.getDrawable(activity!!, R.drawable.btn_left)
            rootView.acbExtrasImg.background = null

            startHandlerBackend()
        }
        // Past tab: saves false, removes the pending loop body so no further ONGOING refresh runs,
        // resets the loader flag so the spinner shows, then fetches PAST once.
        rootView.atvPastOrderTab.setOnClickListener {
            UserSessionManager.setOrderSessionOrderTabDetection(activity!!, false)
            rootView.atvPastOrderTab.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.white
                )
            )
            rootView.atvOngoingOrderTab.setTextColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.colorTextView
                )
            )
            rootView.acbOptionImg.background = null
            rootView.acbExtrasImg.background =
                ContextCompat.getDrawable(activity!!, R.drawable.btn_right)
            adapterOrderItem.orderType = "PAST"
            if (handler != null && runnable != null)
                handler.removeCallbacks(runnable)
            fistTimeProgressOnGoing = true
            getOrder("PAST")
        }

        val rcvOrder = rootView.findViewById<View>(R.id.rcvOrder) as RecyclerView
        rcvOrder.layoutManager = LinearLayoutManager(activity!!)
        rcvOrder.addItemDecoration(
            ItemVerticalDecoration(context!!, R.dimen._8sdp)
        )
        // Dispatches row actions by command string. Each branch uses orders[position], so
        // positions must match the list the adapter is showing. Any unknown command opens the
        // detail screen like ORDER_DETAIL, but leaves the from-notification flag unchanged.
        val myInterface = object : AdapterOrderItem.MyInterface {
            override fun onCustomClick(position: Int, command: String, isOnGoing: Boolean) {
                if ("TRACK_NOW" == command) {
                    val bundle = Bundle()
                    bundle.putString("orderID", orders[position].orderId)
                    bundle.putBoolean("isOnGoing", isOnGoing)
                    findNavController().navigate(R.id.TackMapFragment, bundle)
                } else if ("ORDER_DETAIL" == command) {
                    val bundle = Bundle()
                    bundle.putString("orderID", orders[position].orderId)
                    bundle.putBoolean("isOnGoing", isOnGoing)
                    findNavController().navigate(R.id.action_MyOrdersFragment_to_MyOrderDetailFragment, bundle)
                    // Cleared after navigating, so the detail screen opened from the list is not
                    // treated as opened from a notification.
                    UserSessionManager.setIsFromNotificationList(activity!!, false)
                } else if ("REVIEW_ORDER" == command) {
                    popUpForReviewOrder(orders[position].orderId)
                } else if ("REORDER" == command) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Snackway Alert!",
                        "ReOrder in progress...",
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener {
                        })
                } else if ("CANCEL_ORDER" == command) {
                    // The order is cancelled only when the listener receives true; the other
                    // button just closes the prompt.
                    Common.Prompt.show(
                        context!!,
                        "Cancel Order",
                        "Are you sure you want to cancel this order?",
                        R.string.prompt_cancel_text,
                        R.string.prompt_accept_text,
                        Common.Prompt.OnClickListener { b ->
                            if (b) {
                                cancelOrderFire(orders[position].orderId)
                            }
                        })
                } else {
                    val bundle = Bundle()
                    bundle.putString("orderID", orders[position].orderId)
                    bundle.putBoolean("isOnGoing", isOnGoing)
                    findNavController().navigate(R.id.action_MyOrdersFragment_to_MyOrderDetailFragment, bundle)
                }
            }
        }
        // The adapter receives the same orders instance, which is why getOrder never replaces the
        // list.
        adapterOrderItem = AdapterOrderItem(myInterface, orders)
        rcvOrder.adapter = adapterOrderItem

        /*  in case if it is a guest user we have to get email from ALERT and save it in "guestEmail" variable to proceed further*/
        if ("CUSTOMER" == UserSessionManager.getUserType(
                smartUser
            )
        ) {
            startHandlerBackend()
        } else {
            // Guests start polling only from the email dialog, after they submit an email or close
            // it.
            popUpForGuestUser()
        }
        UserSessionManager.getOrderDetectionTabSession(activity!!)
        UserSessionManager.setOrderSessionOrderTabDetection(
            activity!!,
            UserSessionManager.getOrderDetectionTabSession(activity!!)
        )

        return rootView
    }

    /**
     * Cancelling here makes onFailure see isCanceled and only log, so no toast or prompt appears
     * after the screen stops. The review call is left running until onDestroy.
     */
    override fun onStop() {
        callOrders?.cancel()
        callOrderCancel?.cancel()
        super.onStop()
    }

    override fun onDestroy() {
        callOrderSubmitReview?.cancel()
        super.onDestroy()
    }

    /**
     * Removing the loop body stops refreshes while paused; runnable stays set, which onResume uses
     * to tell that polling had already been started.
     */
    override fun onPause() {
        super.onPause()
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable)
    }

    /**
     * Polling restarts only if it ran before and the saved tab is ongoing; on the past tab the
     * last loaded list stays as is.
     */
    override fun onResume() {
        super.onResume()
        if (runnable != null && UserSessionManager.getOrderDetectionTabSession(activity!!))
            startHandlerBackend()
    }

    /**
     * Each loop body first runs 200 ms after posting. If the saved tab is ongoing, it fetches
     * ONGOING and reposts itself, for example at 200, 20200 and 40200 ms. If the tab is not
     * ongoing and the from-details flag is set, it switches to the past tab and does not repost.
     * Otherwise it keeps fetching ONGOING every delay milliseconds.
     */
    private fun startHandlerBackend() {
        // stop an already running polling loop so that only one keeps refreshing
        runnable?.let { handler.removeCallbacks(it) }
        handler.postDelayed(object : Runnable {
            override fun run() {
                // Defaults to true, so if reading the flag throws, a user on the past tab takes
                // the switch-to-past branch.
                var isFromDetails = true
                try {
                    isFromDetails = UserSessionManager.getOrderIsFromDetails(activity!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val isOnGoing = UserSessionManager.getOrderDetectionTabSession(activity!!)
                Log.e("isFromDetails", "==>$isFromDetails")
                Log.e("isOnGoing", "==>$isOnGoing")
                if (isOnGoing) {
                    adapterOrderItem.orderType = "ONGOING"
                    getOrder("ONGOING")
                    handler.postDelayed(this, delay.toLong())
                } else {
                    if (isFromDetails) {
                        // performClick runs the past tab listener synchronously, which saves
                        // false, removes this runnable and fetches PAST. It requires the
                        // fragment's view to still exist.
                        view!!.atvPastOrderTab.performClick()
                        UserSessionManager.setOrderIsFromDetails(activity!!, false)
                    } else {
                        adapterOrderItem.orderType = "ONGOING"
                        getOrder("ONGOING")
                        handler.postDelayed(this, delay.toLong())
                    }
                }
            }
        }.also { runnable = it }, 200)
    }

    /**
     * With no connection it shows a prompt and returns. A polling caller has still reposted
     * itself, so the next tick tries again and shows the prompt again.
     */
    private fun getOrder(type: String) {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!,
                "Snackway Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener {
                })
            return
        }
        // Example: after the past tab, the flag is true and adapter type is PAST, so the loader
        // shows and the flag stays true. The next ONGOING fetch shows the loader once and clears
        // the flag.
        if (fistTimeProgressOnGoing) {
            myView.progressBarLoader.visibility = View.VISIBLE
        }
        if (adapterOrderItem.orderType == "ONGOING" && fistTimeProgressOnGoing) {
            fistTimeProgressOnGoing = false
        }
        // Customers are identified by userId; any other user type sends guestEmail with account
        // type GUEST.
        var accType = "CUSTOMER"
        val id: String
        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
            id = smartUser.userId
        } else {
            accType = "GUEST"
            id = guestEmail
        }
        // A guest who closed the email dialog still has polling running, so every tick lands here
        // and keeps the not-found view without a request.
        if (guestEmail.isEmpty() && accType.equals("GUEST", ignoreCase = true)) {
            myView.atvNotFound.visibility = View.VISIBLE
            myView.rcvOrder.visibility = View.GONE
            myView.progressBarLoader.visibility = View.GONE
            return
        }
        callOrders = myAccountApi.orderList(
            id,
            type,
            accType
        )
        if (callOrders != null)
            callOrders!!.enqueue(object : Callback<Orders> {
                // Cancelled calls, such as those stopped in onStop, are only logged; real failures
                // show the throwable's message as a toast.
                override fun onFailure(call: retrofit2.Call<Orders>, t: Throwable) {
                    myView.progressBarLoader.visibility = View.GONE
                    if (call.isCanceled()) {
                        Log.e("TAG", "request was cancelled")
                    } else {
                        Common.MyToast.show(
                            activity!!,
                            t!!.message
                        )
                    }
                }

                // The loader is hidden first on every outcome. A 2xx response with success and a
                // non-empty list replaces the rows. A null or empty list clears them and shows
                // not-found. A false success flag, null responseData or a non-2xx status shows a
                // message prompt and leaves the current rows. The body is assumed non-null on 2xx.
                override fun onResponse(
                    call: retrofit2.Call<Orders>,
                    response: Response<Orders>
                ) {
                    myView.progressBarLoader.visibility = View.GONE
                    if (response!!.isSuccessful) {
                        if (response.body()!!.success) {
                            if (response.body()!!.responseData != null) {
                                val orderList = response.body()!!.responseData
                                if (orderList.orderList != null && !orderList.orderList.isEmpty()) {
                                    myView.atvNotFound.visibility = View.GONE
                                    myView.rcvOrder.visibility = View.VISIBLE
                                    // Clear and addAll in place, because the adapter holds this
                                    // exact list; notifyDataSetChanged then redraws every row.
                                    orders.clear()
                                    orders.addAll(orderList.orderList)
                                    adapterOrderItem.notifyDataSetChanged()
                                } else {
                                    myView.rcvOrder.visibility = View.GONE
                                    myView.atvNotFound.visibility = View.VISIBLE
                                    orders.clear()
                                    adapterOrderItem.notifyDataSetChanged()
                                }
                            } else {
                                Common.Prompt.showOk(
                                    activity!!,
                                    "Snackway Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener {
                                    })
                            }
                        } else {
                            Common.Prompt.showOk(
                                activity!!,
                                "Snackway Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener {
                                })
                        }
                    } else {
                        Common.Prompt.showOk(
                            activity!!,
                            "Snackway Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {
                            })
                    }
                }
            })
    }

    /**
     * Sends the cancel with the same user-type choice as getOrder, but without the empty-email
     * check or the loader. Success needs a 2xx status, the success flag and STATUSCODE 200. The
     * orderId must be non-null, or orderId!! throws.
     */
    internal fun cancelOrderFire(orderId: String?) {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!,
                "Snackway Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener {
                })
            return
        }
        var accType = "CUSTOMER"
        // Starts from userId and is replaced by guestEmail only for non-customer user types.
        var id = smartUser.userId
        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
            accType = "CUSTOMER"
        } else {
            accType = "GUEST"
            id = guestEmail
        }
        callOrderCancel =
            myAccountApi.callOrderCancel(
                id,
                orderId!!,
                accType
            )
        if (callOrderCancel != null)
            callOrderCancel!!.enqueue(object : Callback<OrderCancelResponse> {
                override fun onFailure(call: retrofit2.Call<OrderCancelResponse>, t: Throwable) {
                    if (call.isCanceled()) {
                        Log.e("TAG", "request was cancelled")
                    } else {
                        Common.MyToast.show(
                            activity!!,
                            t!!.message
                        )
                    }
                }

                override fun onResponse(
                    call: retrofit2.Call<OrderCancelResponse>,
                    response: Response<OrderCancelResponse>
                ) {
                    if (response!!.isSuccessful()) {
                        if (response.body()!!.success) {
                            if (response.body()!!.STATUSCODE == 200) {
                                Common.MyToast.show(
                                    activity!!,
                                    response.body()!!.message
                                )
                                // Resetting the loader flag before restarting the loop makes the
                                // refresh after the cancel show the spinner; the loop then runs
                                // its usual tab-based branch 200 ms later.
                                fistTimeProgressOnGoing = true
                                startHandlerBackend()
                            } else {
                                Common.Prompt.showOk(
                                    activity!!,
                                    "Snackway Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener {
                                    })
                            }
                        } else {
                            Common.Prompt.showOk(
                                activity!!,
                                "Snackway Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener {
                                })
                        }
                    } else {
                        Common.Prompt.showOk(
                            activity!!,
                            "Snackway Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {
                            })
                    }
                }
            })
    }

    /**
     * Builds the review dialog. Submitting with a zero rating shows a prompt and keeps the dialog
     * open; any other rating closes it and sends the review. The back icon, an outside touch or
     * the back key dismiss it without sending.
     */
    internal fun popUpForReviewOrder(orderId: String?) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.review_user_layout)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val cardviewSubmit = dialog.findViewById(R.id.cardview_submit) as CardView
        val back = dialog.findViewById(R.id.back) as AppCompatImageView
        val edt_comment = dialog.findViewById(R.id.edt_comment) as TextInputEditText
        val rateReview = dialog.findViewById(R.id.rateReview) as AppCompatRatingBar

        back.setOnClickListener { dialog.dismiss() }

        cardviewSubmit.setOnClickListener {
            if (rateReview.getRating() == 0f) {
                Common.Prompt.showOk(
                    activity!!,
                    "Snackway Alert!",
                    "Customer rate is required",
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener {
                    })
            } else {
                dialog.dismiss()
                // The float rating is truncated to Int, so 3.5 stars are sent as 3; the comment
                // text may be empty.
                giveReview(orderId, edt_comment.text.toString(), rateReview.getRating().toInt())
            }
        }
        dialog.setTitle("")
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    /**
     * Unlike getOrder, the user type here comes from whether userId is non-empty: a null or empty
     * id gives GUEST, anything else CUSTOMER. The name and orderId must be non-null because of the
     * !! calls.
     */
    private fun giveReview(orderId: String?, text: String, rating: Int) {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!,
                "Snackway Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener {
                })
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val id = smartUser.userId
        val ty: String

        // Elvis binds tighter than the comparison, so this reads as (id?.length ?: 0) > 0.
        if (id?.length ?: 0 > 0) {
            ty = "CUSTOMER"
        } else {
            ty = "GUEST"
        }

        val customerName = smartUser.name
        callOrderSubmitReview =
            myAccountApi.orderSubmitReview(
                id,
                orderId!!,
                customerName!!,
                text,
                rating.toString(), ty
            )
        // The loader shown above stays visible until this call completes or getOrder finishes its
        // own refresh.
        callOrderSubmitReview!!.enqueue(object : Callback<OrderReviewRespose> {
            override fun onFailure(call: retrofit2.Call<OrderReviewRespose>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                if (call.isCanceled()) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(
                        activity!!,
                        t!!.message
                    )
                }
            }

            override fun onResponse(
                call: retrofit2.Call<OrderReviewRespose>,
                response: Response<OrderReviewRespose>
            ) {
                if (response!!.isSuccessful()) {
                    // A refusal, in the body's success flag or its status code, hides the loader
                    // and shows the server's message as an accepted review does.
                    if (response.body()!!.success && response.body()!!.STATUSCODE == 200) {
                        // An accepted review refreshes the PAST list, whose callback hides the
                        // loader; this happens whichever tab is selected.
                        getOrder("PAST")
                    } else {
                        myView.progressBarLoader.visibility = View.GONE
                    }
                    Common.Prompt.showOk(
                        activity!!,
                        "Snackway Alert!",
                        response.body()!!.message,
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener {
                        })
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Snackway Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener {
                        })
                }
            }
        })
    }

    /**
     * The dialog ignores outside touches but the back key can still dismiss it, which leaves
     * polling unstarted. Closing with the icon clears guestEmail and starts polling, which then
     * shows not-found. A valid email starts polling with that email as the guest id.
     */
    private fun popUpForGuestUser() {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.layout_guest_user_ordermail)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val btnSubmit = dialog.findViewById<View>(R.id.mbtSubmit) as MaterialButton
        val tieEmail = dialog.findViewById<View>(R.id.tieEmail) as AppCompatEditText
        val dialogClose = dialog.findViewById<View>(R.id.dialogClose) as AppCompatImageView
        dialogClose.setOnClickListener {
            guestEmail = ""
            startHandlerBackend()
            dialog.dismiss()
        }

        btnSubmit.setOnClickListener {
            val userEmail = tieEmail.text.toString().trim()
            // Blank or whitespace-only input is rejected before validation, and the dialog stays
            // open so the user can correct it.
            if (userEmail.isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Snackway Alert!",
                    "Email required",
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener {
                    })
                return@setOnClickListener
            }
            // The format check is left to Validator.isValidEmail; a rejected address keeps the
            // dialog open.
            if (!Validator.isValidEmail(userEmail, false)) {
                Common.Prompt.showOk(
                    activity!!,
                    "Snackway Alert!",
                    "Incorrect Email",
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener {
                    })
                return@setOnClickListener
            }
            // Same trimmed text as userEmail, stored before polling starts so the first fetch 200
            // ms later already uses it.
            guestEmail = tieEmail.text.toString().trim()
            startHandlerBackend()
            dialog.dismiss()
        }

        dialog.setTitle("")
        dialog.show()
    }

}

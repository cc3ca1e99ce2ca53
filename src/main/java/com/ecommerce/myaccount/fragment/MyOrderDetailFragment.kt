/*
 * Shows the details of one order. onCreate reads the order id and the isOnGoing and screenName
 * flags from the arguments, and it sets the lateinit collaborators from the host activity.
 * onCreateView then builds the item list and the track button and starts getOrderDetail, whose
 * callback fills every view from the response. OrderDetailsItems is the one list the adapter
 * reads, and it is refilled in place. callOrderDetailData holds the pending request: onStop
 * cancels it, and onStart sends it again only if that request was cancelled. onCreate must run
 * before onCreateView, because the callback, API, handler and user fields are set there.
 */
package com.ecommerce.myaccount.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager

import com.normelor.common.Common
import com.normelor.common.util.ImageUtil
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.adapter.AdapterOrderCartItem
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.model.orderdetail.OrderDetail
import com.ecommerce.myaccount.model.orderdetail.OrderDetailsResponse
import com.ecommerce.myaccount.model.orderdetail.ResponseData
import com.github.galnotro.retrofit.network.RetrofitHendler

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_order_detail.view.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class MyOrderDetailFragment : Fragment() {


    /**
     * Same instance handed to the adapter in onCreateView; responses clear and refill it rather
     * than replacing it, so the adapter keeps seeing the current items.
     */
    lateinit var OrderDetailsItems: ArrayList<OrderDetail>
    lateinit var adapterOrderCartItem: AdapterOrderCartItem
    lateinit var myView: View
    lateinit var myAccountApi: MyAccountApi

    /**
     * The host activity cast to MyAccountCallback in onCreate; a host that does not implement it
     * makes that cast throw ClassCastException.
     */
    lateinit var myAccountCallback: MyAccountCallback
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser
    /**
     * Non-null while a request is pending, and left set after a failure or cancel; onResponse
     * clears it, which is what lets onStart tell a cancelled request from a finished one.
     */
    var callOrderDetailData: Call<OrderDetailsResponse>? = null

    /**
     * Taken from the "orderID" argument with surrounding braces removed; sent to the server and
     * passed on to the tracking screen.
     */
    var orderID = ""
    /**
     * Picks the track button label and whether an expected-time message is shown; forced to true
     * when screenName is "cart".
     */
    var isOnGoing: Boolean = true
    var screenName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserSessionManager.setOrderIsFromDetails(activity!!,true)
        OrderDetailsItems = ArrayList()
        myAccountCallback = activity!! as MyAccountCallback
        myAccountApi = myAccountCallback.apiCallBack()
        retrofitHendler = myAccountCallback.retrofitHendlerCallBack()
        smartUser = UserSessionManager.getCurrentUser(activity)
        // Both !! throw if the arguments or the "orderID" key are missing, so every caller must
        // supply it.
        orderID = arguments!!.getString("orderID")!!
        isOnGoing = arguments!!.getBoolean("isOnGoing")
        if (orderID.isNotEmpty()) {
            // removePrefix and removeSuffix strip only when present, so "{12}" becomes "12" and
            // "{12" becomes "12".
            if (orderID.contains("{")) {
                orderID = orderID.removePrefix("{").removeSuffix("}")
            }
            try {
                // Read inside the try so that a missing "screenName" key throws here, is caught
                // and printed, and leaves screenName as "" and isOnGoing as passed.
                screenName = arguments!!.getString("screenName")!!
                if (screenName== "") {
                    screenName = ""
                }
                Log.e("@@@screenNameOrder","==>"+screenName)
                Log.e("@@@isOnGoing","==>"+isOnGoing)
                // Opened from the cart, the order counts as ongoing whatever the argument said
                // (compared case-insensitively).
                if (screenName.equals("cart",ignoreCase = true)) {
                    isOnGoing = true
                }


            }catch (e:Exception){
                e.printStackTrace()
            }
        } else {
            // Only a prompt is shown for an empty id; the fragment goes on to create its view.
            Common.Prompt.showOk(activity!!, "Sample Shop Alert!", "Something went wrong", R.string.prompt_ok_text,Common.Prompt.OnClickListener {})

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        myView =
            inflater.inflate(
                R.layout.fragment_order_detail,
                container,
                false
            )

        // The host is called with ids 1, 2 and 3, each with the same screen title; what each id
        // does is up to the host.
        myAccountCallback.myAccountCallback(1, getString(R.string.screen_order_detail))
        myAccountCallback.myAccountCallback(2, getString(R.string.screen_order_detail))
        myAccountCallback.myAccountCallback(3, getString(R.string.screen_order_detail))


        // Passes the current orderID and isOnGoing to the TackMapFragment destination.
        myView.findViewById<AppCompatTextView>(R.id.tvOrderTackNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                val bundle = Bundle()
                bundle.putString("orderID", orderID)
                bundle.putBoolean("isOnGoing", isOnGoing)
                findNavController().navigate(
                    R.id.TackMapFragment,
                    bundle
                )

            }
        })

        myView.findViewById<AppCompatTextView>(R.id.tvAddReview).setOnClickListener {

        }

        myView.findViewById<AppCompatTextView>(R.id.tvReOrder).setOnClickListener {

        }


        // The adapter starts on the still-empty list; items appear only after onResponse refills
        // it and calls notifyDataSetChanged.
        myView.rcvOrderItem.layoutManager = LinearLayoutManager(activity!!)
        adapterOrderCartItem =
            AdapterOrderCartItem(
                object : AdapterOrderCartItem.MyInterface {
                    override fun onCustomClick(position: Int) {

                    }
                },
                OrderDetailsItems
            )
        myView.rcvOrderItem.adapter = adapterOrderCartItem
        // Label set before the response arrives; a cancelled order later hides this button
        // altogether.
        if(isOnGoing){
            myView.findViewById<AppCompatTextView>(R.id.tvOrderTackNow).text = "Track Now"
        }else{
            myView.findViewById<AppCompatTextView>(R.id.tvOrderTackNow).text = "Track History"
        }


        // A new request is sent each time the view is created.
        getOrderDetail()
        return myView
    }
    override fun onStart() {
        super.onStart()
        // A request cancelled by onStop keeps isCanceled true and stays in the field, so it is
        // sent again; a finished request has set the field to null, so nothing is resent.
        if (callOrderDetailData?.isCanceled == true) {
            getOrderDetail()
        }
    }

    override fun onStop() {
        // Cancelling makes onFailure see call.isCanceled, so it only logs and shows no toast.
        callOrderDetailData?.cancel()
        super.onStop()
    }


    private fun getOrderDetail() {

        // Without a connection only a prompt is shown: no loader, no request, and
        // callOrderDetailData is left as it was.
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!,
                "Sample Shop Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener {})
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        // The key is "GUEST" only when userType equals "GUEST" exactly (case-sensitive); any other
        // value sends "CUSTOMER".
        var secretKey = "GUEST"

        if (!smartUser.userType.equals("GUEST")) {
            secretKey = "CUSTOMER"
        }

        callOrderDetailData = myAccountApi.orderDetails(smartUser.userId, orderID, secretKey)
        callOrderDetailData?.enqueue(object : Callback<OrderDetailsResponse> {
            override fun onFailure(call: Call<OrderDetailsResponse>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(call: Call<OrderDetailsResponse>, response: Response<OrderDetailsResponse>) {
                callOrderDetailData = null
                myView.progressBarLoader.visibility = View.GONE
                if (response.isSuccessful) {
                    // The !! throws if a successful HTTP response has no body.
                    if (response.body()!!.success) {
                        if (response.body()!!.response_data != null) {
                            val orderDetailsData: ResponseData = response.body()!!.response_data

                            var dateString = ""
                            // estimatedDeliveryTime is a string in minutes; toInt throws
                            // NumberFormatException if it is not numeric, and zero or negative
                            // values are shown raw, for example "0 Min".
                            if (orderDetailsData.estimatedDeliveryTime.toInt() > 0) {
                                // Split the estimate in minutes into days, hours and minutes
                                val tempTime = orderDetailsData.estimatedDeliveryTime.toInt()
                                // Worked example: 1505 minutes gives 1 day, 65 % 60 leaves 1 hour
                                // and 5 minutes, so the text is "1 Day - 1 Hr - 5 Mins".
                                val days = tempTime / 1440
                                val hours = (tempTime % 1440) / 60
                                val minutes = (tempTime % 1440) % 60
                                dateString =
                                    "${(if (days != 0) (if (days > 1) "$days Days -" else "$days Day -") else "")} ${(if (hours != 0) (if (hours > 1) "$hours Hrs -" else "$hours Hr -") else "")} ${(if (minutes != 0) (if (minutes > 1) "$minutes Mins" else "$minutes Min") else "")}"
                                dateString = dateString.trim()
                                // When minutes is zero the text ends in a dash: 120 gives "2 Hrs
                                // -" after trim, and cutting the last character leaves "2 Hrs "
                                // with a trailing space. Zero parts in the middle leave double
                                // spaces, for example 1441 gives "1 Day -  1 Min".
                                if (dateString[dateString.length - 1] == '-') {
                                    Log.e("endsWith", "==>-")
                                    dateString = dateString.substring(0, dateString.length - 1)
                                }
                            } else {
                                dateString = orderDetailsData.estimatedDeliveryTime + " Min"
                            }

                            myView.findViewById<AppCompatTextView>(R.id.tvVendorAddress).text = orderDetailsData.address
                            myView.findViewById<AppCompatTextView>(R.id.tvOrderID).text = orderDetailsData.orderNo
                            // Both helpers parse orderTime as a UTC timestamp with milliseconds;
                            // if parsing fails the date shows empty and the time shows just ", ".
                            myView.findViewById<AppCompatTextView>(R.id.tvOrderDate).text = dateFormatorDate(orderDetailsData.orderTime)
                            myView.findViewById<AppCompatTextView>(R.id.tvOrderTime).text = ", ${dateFormatorTime(orderDetailsData.orderTime)}"
                            val resImg = orderDetailsData.logo
                            ImageUtil.loadRestaurantLogoSquire(resImg, activity!!, 10, myView.findViewById<AppCompatImageView>(R.id.imgVender))
                            myView.findViewById<AppCompatTextView>(R.id.tvVenderName).text = orderDetailsData.restaurantName

                            // Card payments show paymentDetails; any other mode shows the mode
                            // string itself.
                            if (orderDetailsData.paymentMode.equals("CARD")) {
                                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = orderDetailsData.paymentDetails

                            } else {
                                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = orderDetailsData.paymentMode

                            }
                            // A cancelled order hides the track button and gets a fixed message.
                            // Otherwise the button is shown, and for ongoing orders the message
                            // depends on whether deliveryPreference is "PICKUP"
                            // (case-insensitive).
                            if (orderDetailsData.orderStatus != "CANCELLED") {
                                myView.findViewById<AppCompatTextView>(R.id.tvOrderTackNow).visibility = View.VISIBLE
                                if (isOnGoing) {
                                    if (orderDetailsData.deliveryPreference.equals("PICKUP", ignoreCase = true)) {
                                        myView.findViewById<AppCompatTextView>(R.id.atvExpectedTime).text = "Your order will be ready in an estimated time of $dateString"

                                    } else {
                                        myView.findViewById<AppCompatTextView>(R.id.atvExpectedTime).text = "Your order have been placed and your food will arrive in $dateString"
                                    }

                                } else {
                                    myView.findViewById<AppCompatTextView>(R.id.atvExpectedTime).text = ""

                                }
                            } else {
                                myView.findViewById<AppCompatTextView>(R.id.tvOrderTackNow).visibility = View.GONE
                                myView.findViewById<AppCompatTextView>(R.id.atvExpectedTime).text = "Your order have been cancelled."

                            }

                            // An empty instruction or promo code hides its view instead of showing
                            // blank text.
                            if (orderDetailsData.specialInstruction.isNotEmpty()) {
                                myView.findViewById<AppCompatTextView>(R.id.atvSpecialIns).text = orderDetailsData.specialInstruction
                            } else {
                                myView.findViewById<AppCompatTextView>(R.id.atvSpecialIns).visibility = View.GONE
                            }

                            if (orderDetailsData.appliedPromocode.isNotEmpty()) {
                                myView.findViewById<AppCompatTextView>(R.id.atvPromoCode).text = orderDetailsData.appliedPromocode
                            } else {
                                myView.findViewById<AppCompatTextView>(R.id.atvPromoCode).visibility = View.GONE
                            }


                            // Shown with the currency sign escape in front and two decimals in the
                            // default locale, so 1234.5 shows as 1234.50.
                            myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).text = "\u20a6" + "%.2f".format(orderDetailsData.finalPrice)

                            // A missing or empty item list clears the shared list and toasts the
                            // server message instead.
                            if (orderDetailsData.orderDetails != null && orderDetailsData.orderDetails.isNotEmpty()) {
                                OrderDetailsItems.clear()
                                OrderDetailsItems.addAll(orderDetailsData.orderDetails)
                                adapterOrderCartItem.notifyDataSetChanged()
                            } else {
                                OrderDetailsItems.clear()
                                Common.MyToast.show(activity!!, response.body()!!.message)
                            }

                        } else {
                            // Reached when success is true but response_data is null; the server
                            // message is shown in a prompt.
                            Common.Prompt.showOk(activity!!, "Sample Shop Alert!", response.body()!!.message, R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener {

                                })
                        }

                    } else {
                        // Reached when the server reports success false; its message is shown in a
                        // prompt.
                        Common.Prompt.showOk(activity!!, "Sample Shop Alert!", response.body()!!.message, R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {

                            })
                    }

                } else {
                    // Reached on a non-2xx HTTP status; the HTTP status message is shown.
                    Common.Prompt.showOk(activity!!, "Sample Shop Alert!", response.message(), R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener {

                        })
                }
            }

        })


    }

    /**
     * Turns the server's UTC timestamp into a month-name, day and year string in the device's
     * default time zone and locale; a ParseException is swallowed and "" is returned.
     */
    fun dateFormatorDate(serverDate: String): String {

        var timeLeftString = ""
        val inputFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        inputFormat.timeZone = TimeZone.getTimeZone("UTC")

        try {
            val date = inputFormat.parse(serverDate)
            val outPut = SimpleDateFormat("MMMM dd, yyyy").format(date)
            if (outPut != null) {
                timeLeftString = outPut
            }
        } catch (e: ParseException) {
        }

        return timeLeftString
    }

    /**
     * Same parsing as dateFormatorDate, but returns a 12-hour time with an AM/PM marker; on
     * ParseException it prints the stack trace and returns "".
     */
    fun dateFormatorTime(serverDate: String):String {

        var timeLeftString = ""
        val sdfsource = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdfsource.setTimeZone(TimeZone.getTimeZone("UTC"))
        try {

            val date = sdfsource.parse(serverDate)
            return SimpleDateFormat("hh:mm aaa").format(date)

        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return timeLeftString
    }




}

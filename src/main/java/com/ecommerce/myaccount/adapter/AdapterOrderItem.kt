/*
 * Shows a list of orders as cards and runs in either an ongoing or a past mode, chosen by the
 * orderType string. While binding a row it parses the order time and the current UTC time with the
 * same pattern. The cancel icon shows only for ongoing orders placed a few minutes ago. It also
 * fills in the logo, name, order number, total and formatted date, and picks a track or review
 * action. Every click goes to MyInterface.onCustomClick with the row position, a command string
 * and whether the list is ongoing. Set orderType before rows are bound, because rows that are
 * already bound keep their state until they are bound again.
 */
package com.ecommerce.myaccount.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.util.ImageUtil
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.model.order.Order

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

class AdapterOrderItem(
    val myInterface: MyInterface,
    private val OrderItems: ArrayList<Order>
) : RecyclerView.Adapter<AdapterOrderItem.MyViewHolder>() {
    /**
     * Taken from the parent in onCreateViewHolder and passed to ImageUtil during binding, so it
     * stays null until the first row is created.
     */
    var context: Context? = null
    /**
     * Any value other than "ONGOING", including this empty default, counts as past mode: the
     * cancel icon is hidden and the review action may show.
     */
    var orderType = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        return MyViewHolder(
            LayoutInflater.from(context).inflate(R.layout.adapter_order_item, parent, false)
        )
    }

    /**
     * Only stores the value and does not trigger a rebind of visible rows.
     */
    fun orderType(mOrderType: String) {
        orderType = mOrderType
    }

    override fun getItemCount(): Int {
        return OrderItems.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val adapterPosition = holder.adapterPosition
        val order = OrderItems[adapterPosition]
        val dateStringOrder = order.orderTime
        val dateStringCurrent = getCurrentDateToGMTOrUTC()
        Log.d("@@@@dateStringOrder", dateStringOrder)
        Log.d("@@@@dateStringCurrent", dateStringCurrent)
        // 'Z' is a quoted literal here, not a zone token, so the explicit UTC zone is what makes a
        // string like the server's orderTime parse as UTC rather than in the device's zone.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        format.timeZone = TimeZone.getTimeZone("UTC")
        try {
            val dateOrder = format.parse(dateStringOrder)
            val dateCurrent = format.parse(dateStringCurrent)
            println(dateOrder)
            println(dateCurrent)
            if (orderType == "ONGOING") {
                if (isWithinCancelWindow(dateOrder, dateCurrent)) {
                    holder.img_cancel.visibility = View.VISIBLE
                } else {
                    holder.img_cancel.visibility = View.GONE
                }
            } else {
                holder.img_cancel.visibility = View.GONE
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // A tap on the card sends an empty command, and the flag tells the listener which mode the
        // list is in.
        holder.rlTotalItem.setOnClickListener {
            if (orderType == "ONGOING") {
                myInterface.onCustomClick(holder.adapterPosition, "", true)
            } else {
                myInterface.onCustomClick(holder.adapterPosition, "", false)
            }
        }
        ImageUtil.loadRestaurantLogoSquire(
            order.logo, context, 10, holder.venderImage
        )
        holder.atvVenderName.text = order.restaurantName
        holder.atvOrderId.text = order.orderNo
        // Always shows two decimals, so 1250.5 becomes "₦1250.50". String.format uses the default
        // locale, so the decimal separator follows the device.
        holder.atvOrderTotalVal.text = "₦" + String.format("%.2f", order.finalPrice)
        holder.atvOrderdate.text = dateFormatorOngoing(order.orderTime)
        if (orderType == "ONGOING") {
            holder.atvOrderTrack.visibility = View.VISIBLE
            holder.atvOrderTrack.text = "Track Now"
        } else {
            // The review action shows only when the status equals "NO" exactly.
            if (order.userReviewStatus == "NO") {
                holder.atvOrderTrack.visibility = View.VISIBLE
                holder.atvOrderTrack.text = "Add Review"
            } else {
                holder.atvOrderTrack.visibility = View.GONE
            }
        }
        holder.atvOrderDetails.setOnClickListener {
            myInterface.onCustomClick(holder.adapterPosition, "ORDER_DETAIL", true)
        }
        // orderType is read again when the tap happens, not when the row was bound. A past order
        // that is already reviewed sends nothing, although its label is hidden anyway.
        holder.atvOrderTrack.setOnClickListener {
            if (orderType == "ONGOING") {
                myInterface.onCustomClick(holder.adapterPosition, "TRACK_NOW", true)
            } else {
                if (order.userReviewStatus == "NO") {
                    myInterface.onCustomClick(holder.adapterPosition, "REVIEW_ORDER", false)
                }
            }
        }

        holder.img_cancel.setOnClickListener {
            myInterface.onCustomClick(holder.adapterPosition, "CANCEL_ORDER", true)
        }
    }

    /**
     * The commands sent are "", "ORDER_DETAIL", "TRACK_NOW", "REVIEW_ORDER" and "CANCEL_ORDER".
     */
    interface MyInterface {
        fun onCustomClick(position: Int, command: String, isOnGoing: Boolean)
    }

    /**
     * Looks up every view once per inflated row. The casts throw if the layout declares a
     * different view type for an id.
     */
    class MyViewHolder(totalView: View) : RecyclerView.ViewHolder(totalView) {
        var rlTotalItem: RelativeLayout = totalView.findViewById<View>(R.id.rlTotalItem) as RelativeLayout
        internal var venderImage: AppCompatImageView = totalView.findViewById<View>(R.id.venderImage) as AppCompatImageView
        internal var img_cancel: AppCompatImageView = totalView.findViewById<View>(R.id.img_cancel) as AppCompatImageView
        internal var atvVenderName: AppCompatTextView = totalView.findViewById<View>(R.id.atvVenderName) as AppCompatTextView
        internal var atvOrderId: AppCompatTextView = totalView.findViewById<View>(R.id.atvOrderId) as AppCompatTextView
        internal var atvOrderTotalVal: AppCompatTextView = totalView.findViewById<View>(R.id.atvOrderTotalVal) as AppCompatTextView
        internal var atvOrderdate: AppCompatTextView = totalView.findViewById<View>(R.id.atvOrderdate) as AppCompatTextView
        internal var atvOrderTrack: AppCompatTextView = totalView.findViewById<View>(R.id.atvOrderTrack) as AppCompatTextView
        internal var atvOrderDetails: AppCompatTextView = totalView.findViewById<View>(R.id.atvOrderDetails) as AppCompatTextView
    }

    /**
     * Returns an empty string for null or unparseable input, so the date field is simply blank in
     * those cases.
     */
    private fun dateFormatorOngoing(serverDate: String?): String {
        var finalDate = ""
        val server = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        server.timeZone = TimeZone.getTimeZone("UTC")
        if (serverDate != null) {
            try {
                val parseDate = server.parse(serverDate)
                val dateChecker = SimpleDateFormat("d").format(parseDate)
                val format: DateFormat = if (dateChecker.endsWith("1") && !dateChecker.endsWith("11")) {
                    // Gives a two-digit day, short month name, year and 12-hour time with an am/pm
                    // marker. No zone is set on this output format, so the time is shown in the
                    // device's default zone.
                    SimpleDateFormat("dd MMM yyyy , hh:mm aaa")
                } else if (dateChecker.endsWith("2") && !dateChecker.endsWith("12")) {
                    SimpleDateFormat("dd MMM yyyy , hh:mm aaa")
                } else if (dateChecker.endsWith("3") && !dateChecker.endsWith("13")) {
                    SimpleDateFormat("dd MMM yyyy , hh:mm aaa")
                } else {
                    SimpleDateFormat("dd MMM yyyy , hh:mm aaa")
                }
                format.format(parseDate)?.let { finalDate = it }
            } catch (ignored: ParseException) {
            }
        }
        return finalDate
    }

    /**
     * Uses the same pattern and zone as the server time, so onBindViewHolder can parse both
     * strings with one formatter. The value has millisecond precision.
     */
    fun getCurrentDateToGMTOrUTC(): String {
        val timeZone = TimeZone.getTimeZone("UTC")
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        dateFormat.timeZone = timeZone
        return dateFormat.format(Date())
    }

    /**
     * Returns true only when the gap is under one hour and its minutes part is at most 3, which
     * means less than four minutes have passed. For example, 3 min 59 s splits into 0 days, 0
     * hours and 3 minutes and returns true, while 4 min 0 s returns false. A negative gap, where
     * the order time is later than the clock, gives parts of zero or less and also returns true.
     */
    fun isWithinCancelWindow(startDate: Date, endDate: Date): Boolean {
        //milliseconds
        var different = endDate.time - startDate.time
        System.out.println("startDate : $startDate")
        System.out.println("endDate : $endDate")
        System.out.println("different : $different")
        val secondsInMilli: Long = 1000
        val minutesInMilli = secondsInMilli * 60
        val hoursInMilli = minutesInMilli * 60
        val daysInMilli = hoursInMilli * 24
        // Each division takes whole units, and the following modulo keeps only the remainder for
        // the next smaller unit.
        val elapsedDays = different / daysInMilli
        different = different % daysInMilli
        val elapsedHours = different / hoursInMilli
        different = different % hoursInMilli
        val elapsedMinutes = different / minutesInMilli
        different = different % minutesInMilli
        val elapsedSeconds = different / secondsInMilli
        System.out.printf(
            "%d days, %d hours, %d minutes, %d seconds%n",
            elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds
        )
        Log.e("diffrence", "elapsedDays=" + elapsedDays + ",elapsedHours=" + elapsedHours + ",elapsedMinutes=" + elapsedMinutes + ",elapsedSeconds=" + elapsedSeconds)
        if (elapsedDays > 0) {
            return false
        }
        if (elapsedHours > 0)
            return false
        return elapsedMinutes <=3
    }
}

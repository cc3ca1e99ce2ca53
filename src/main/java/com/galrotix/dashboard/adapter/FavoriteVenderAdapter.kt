/*
 * Shows favourite vendors as a RecyclerView list and marks each one open or closed. Each row gets
 * a logo, name, rating, favourite icon, distance, categories joined with commas, and a closed
 * label. onCreateViewHolder stores the parent's Context in `context`. onBindViewHolder then fills
 * a row and relays taps to MyInterface: a row tap calls onCustomClick, and a favourite-icon tap
 * calls onLoadMore once a prompt is accepted. The closed label comes from isCLoseOrNotClose, which
 * uses getToday to find today's VendorTime and twelveTo24HorChange to compare the vendor's hours
 * with the device clock.
 */
package com.galrotix.dashboard.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.normelor.common.util.ImageUtil
import com.ecommerce.myaccount.favorite.Category
import com.ecommerce.myaccount.favorite.ResponseData
import com.ecommerce.myaccount.favorite.VendorTime
import com.galrotix.dashboard.R
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Takes the callback receiver and the vendor list; the list is stored by the init block at the end
 * of the class.
 */
class FavoriteVenderAdapter(
    val myInterface: MyInterface,
    vendors: ArrayList<ResponseData>
) :
    RecyclerView.Adapter<FavoriteVenderAdapter.MyViewHolder>() {
    /**
     * Backs getItemCount and onBindViewHolder, so any change to its contents must be followed by a
     * notify call before the list redraws.
     */
    private val vendors: ArrayList<ResponseData>
    /**
     * Stays null until the first onCreateViewHolder call; onBindViewHolder uses it for image
     * loading and the `context!!` prompt call.
     */
    var context: Context? = null
    /**
     * Both callbacks receive the adapter position that was bound at the time of the tap.
     */
    interface MyInterface {
        fun onCustomClick(position: Int)
        fun onLoadMore(position: Int)
    }

    /**
     * Looks up each child view once, when the row is created, so binding reuses these references
     * for recycled rows.
     */
    inner class MyViewHolder(internal var totalView: View) :
        RecyclerView.ViewHolder(totalView) {
        internal var imgItem: AppCompatImageView = totalView.findViewById(R.id.imgItem)
        internal var tvItemName: AppCompatTextView =
            totalView.findViewById(R.id.tvItemName)
        internal var tvRestaurantCategory: AppCompatTextView =
            totalView.findViewById(R.id.tvRestaurantCategory)
        internal var tvItemRate: AppCompatTextView =
            totalView.findViewById(R.id.tvItemRate)
        internal var imgItemFav: AppCompatImageView = totalView.findViewById(R.id.imgItemFav)
        internal var tvItemDistance: AppCompatTextView =
            totalView.findViewById(R.id.tvItemDistance)
        internal var tv_close: AppCompatTextView = totalView.findViewById(R.id.tv_close)

    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        // Saved here because RecyclerView creates a holder before binding it, so `context` is set
        // before onBindViewHolder needs it.
        context = parent.context
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_nearby_vendor_item,
                parent,
                false
            )
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than an earlier one.
        holder.totalView.setOnClickListener(View.OnClickListener
        {
            myInterface.onCustomClick(position)
        }
        )
        val vender: ResponseData = vendors[position]
        ImageUtil.loadRestaurantLogoSquire(
            vender.logo,
            context,
            10,
            holder.imgItem
        )
        holder.tvItemName.text = vender.name
        // Reset on each bind because rows are recycled and may hold state from another vendor.
        holder.tvRestaurantCategory.visibility=(View.VISIBLE)
        // Concatenating with an empty string turns the numeric rating into text.
        holder.tvItemRate.text = "" + vender.rating
        // A favourite value of 0 shows the unfavourite icon; any other value shows the filled
        // icon.
        if(vender.favourite==0)
        {
            ImageUtil.loadResourceImage(
                R.drawable.ic_unfavourite,
                context,
                holder.imgItemFav
            )
        }
        else
        {
            ImageUtil.loadResourceImage(
                R.drawable.ic_favourite,
                context,
                holder.imgItemFav
            )
        }
        holder.tvItemDistance.setText(vender.distance)
        // Builds the category text, for example Pizza and Burgers become "Pizza, Burgers"; the
        // first name has no leading separator.
        var str = ""
        if (!vender.category.isEmpty()) {
            for (i in 0 until vender.category.size) {
                if (i == 0) {
                    val itemshopcatgerory: Category =
                        vender.category.get(i)
                    str = str + itemshopcatgerory.categoryName
                    println(i)
                } else {
                    str =
                        str + ", " + vender.category.get(i).categoryName
                    println(i)
                }
            }
            holder.tvRestaurantCategory.text = str
        } else {
            // An empty category list shows the literal text Na instead of a blank label.
            holder.tvRestaurantCategory.setText("Na")
        }
        // onLoadMore runs only when the prompt reports success; cancelling leaves the list
        // untouched.
        holder.imgItemFav.setOnClickListener(View.OnClickListener {
            Common.Prompt.show(
                context!!, "Foodie Hub Alert!", "Are you sure you want to remove this restaurant from favorite list?",
                R.string.prompt_cancel_text, R.string.prompt_accept_text,
                object : Common.Prompt.OnClickListener {
                    override fun onClick(success: Boolean) {
                        if (success) {
                            myInterface.onLoadMore(position)
                        }
                    }
                }
            )
        }
        )
        // Both outcomes set the visibility explicitly so a recycled row never keeps the closed
        // label of another vendor.
        if (isCLoseOrNotClose(vender)) {
            holder.tv_close.visibility=View.VISIBLE
        } else {
            holder.tv_close.visibility=View.GONE
        }
    }

    override fun getItemCount(): Int {
        // Counts the rows from the stored vendor list.
        return vendors.size
    }

    // Index of today's entry in vendorTimes, or -1 when there is none.
    private fun getToday(vendorTimes: ArrayList<VendorTime>): Int {
        // "EEEE" gives the full weekday name in English. The first entry whose day
        // occurs in that name wins.
        val currentDay = SimpleDateFormat("EEEE", Locale.ENGLISH).format(Date())
        Log.e("@@@@currentDay", "==>$currentDay")
        // Tracks the position by hand so the matching index can be returned from inside the
        // for-each loop.
        var index = 0
        for (daysAvailable in vendorTimes) {
            if (currentDay.contains(daysAvailable.day)) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Converts "hh:mm aa" to "HH:mm", e.g. "07:45 PM" to "19:45". Both formats use the English
     * locale, so the AM/PM marker must be AM or PM.
     */
    fun twelveTo24HorChange(input: String): String {
        val oldFormat: DateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        val newFormat: DateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
        var output: String? = null
        // If parsing fails, the stack trace is printed and output stays null.
        try {
            val oldDate = oldFormat.parse(input)
            output = newFormat.format(oldDate)
            println(output)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return output!!
    }

    // Returns true when the vendor counts as closed at the current device time.
    private fun isCLoseOrNotClose(vender: ResponseData): Boolean {
        // A null or empty vendorTime list takes the outer else branch and counts as closed.
        if (vender.vendorTime != null && vender.vendorTime.size > 0) {
            val locatedIndexTime = getToday(vender.vendorTime)
            Log.e("@@@@locatedIndexTime", "==>$locatedIndexTime")
            // With no entry for today, control skips every time check and reaches the final return
            // true.
            if (locatedIndexTime != -1) {
                val vendorTimeObject: VendorTime = vender.vendorTime.get(locatedIndexTime)
                val vendorOpenTimeIn12 = vendorTimeObject.openTime
                val vendorCloseTimeIn12 = vendorTimeObject.closeTime
                val vendorOpenTimeIn24 =
                    twelveTo24HorChange(vendorOpenTimeIn12)
                val vendorCloseTimeIn24 =
                    twelveTo24HorChange(vendorCloseTimeIn12)
                Log.e("@@@@openTIME12", "==>" + vendorTimeObject.openTime)
                Log.e("@@@@closeTIME12", "==>" + vendorTimeObject.closeTime)
                // Each stored time must be "hh:mm" plus one space plus the marker: index 1 is AM
                // or PM, index 0 is the hh:mm part.
                val vendorOpenTimeAmOrPm = vendorOpenTimeIn12!!.split(" ").toTypedArray()[1]
                val vendorCloseTimeAmOrPm = vendorCloseTimeIn12!!.split(" ").toTypedArray()[1]
                val vendorOpenAmOrPmValue = vendorOpenTimeIn12!!.split(" ").toTypedArray()[0]
                val vendorCloseAmOrPmValue =
                    vendorCloseTimeIn12!!.split(" ").toTypedArray()[0]
                Log.e("@vendorOpenTimeAmOrPm", "==>$vendorOpenTimeAmOrPm")
                Log.e("@vendorCloseTimeAmOrPm", "==>$vendorCloseTimeAmOrPm")
                Log.e("@vendorOpenAmOrPmValue", "==>$vendorOpenAmOrPmValue")
                Log.e("@vendorCloseAmOrPmValue", "==>$vendorCloseAmOrPmValue")
                Log.e("@@@@openTIME24", "==>$vendorOpenTimeIn24")
                Log.e("@@@@closeTIME24", "==>$vendorCloseTimeIn24")
                val timeIn12Formmater: DateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
                val calendar: Calendar = Calendar.getInstance()
                // Formats the current moment in 12-hour form, e.g. 7:05 PM becomes "07:05 PM",
                // split into "PM" and "07:05".
                val timeCurrent12AmOrPm = timeIn12Formmater.format(calendar.getTime())
                val deviceTimeAmOrPm =
                    timeCurrent12AmOrPm.split(" ").toTypedArray()[1]
                val deviceTimeAmOrPmValue =
                    timeCurrent12AmOrPm.split(" ").toTypedArray()[0]
                // Reads the same calendar as the 12-hour string, so both forms describe the same
                // minute.
                val deviceTimeIn24 = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(calendar.getTime())
                Log.e("@deviceTimeAmOrPm", "==>$deviceTimeAmOrPm")
                Log.e("@deviceTimeAmOrPmValue", "==>$deviceTimeAmOrPmValue")
                // The "hh:mm" values below are compared as strings. Both sides are zero-padded to
                // two digits, so "09:30" sorts before "11:00".
                // Morning hours that run past midnight, such as 11:00 AM to 12:00 AM, take the
                // last branch.
                if (vendorOpenTimeAmOrPm.equals(
                        "am",
                        ignoreCase = true
                    ) && vendorCloseTimeAmOrPm.equals(
                        "am",
                        ignoreCase = true
                    ) && vendorOpenTimeIn24 < vendorCloseTimeIn24
                ) {
                    // Both times AM: any PM device time counts as closed. In AM, closed at or after
                    // closing or at or before opening.
                    return if (deviceTimeAmOrPm.equals(
                            "pm",
                            ignoreCase = true
                        )
                    ) {
                        // Worked example, 06:00 AM to 11:00 AM: at 10:00 AM, "10:00" is below
                        // "11:00" and above "06:00", so it counts as open.
                        true
                    } else deviceTimeAmOrPmValue.compareTo(vendorCloseAmOrPmValue) >= 0 || deviceTimeAmOrPmValue.compareTo(
                        vendorOpenAmOrPmValue
                    ) <= 0
                } else if (vendorOpenTimeAmOrPm.equals(
                        "pm",
                        ignoreCase = true
                    ) && vendorCloseTimeAmOrPm.equals(
                        "pm",
                        ignoreCase = true
                    )
                ) {
                    // Both times PM: any AM device time counts as closed. In PM the closing/opening
                    // test compares 24-hour strings.
                    return if (deviceTimeAmOrPm.equals(
                            "am",
                            ignoreCase = true
                        )
                    ) {
                        // Worked example, 05:00 PM to 11:00 PM ("17:00" to "23:00"): at 20:00 the
                        // vendor is open. At exactly 17:00 or 23:00 it counts as closed.
                        true
                    } else deviceTimeIn24.compareTo(vendorCloseTimeIn24) >= 0 || deviceTimeIn24.compareTo(
                        vendorOpenTimeIn24
                    ) <= 0
                } else if (vendorOpenTimeAmOrPm.equals(
                        "am",
                        ignoreCase = true
                    ) && vendorCloseTimeAmOrPm.equals(
                        "pm",
                        ignoreCase = true
                    )
                ) {
                    // Takes a fresh reading of the clock in 24-hour form and splits it into
                    // integer hour and minute for a numeric comparison.
                    val timeIn24Formmater: DateFormat = SimpleDateFormat("HH:mm")
                    val calendar24: Calendar = Calendar.getInstance()
                    val timeCurrent24 = timeIn24Formmater.format(calendar24.getTime())
                    Log.e("@@@@timeCurrent12", "==>$timeCurrent12AmOrPm")
                    Log.e("@@@@timeCurrent24", "==>$timeCurrent24")
                    val timeCurrentHourAndMinute: List<String> = timeCurrent24.split(":")
                    val separatedTimeCurrentHour =
                        timeCurrentHourAndMinute[0].toInt()
                    val separatedTimeCurrentMinute =
                        timeCurrentHourAndMinute[1].toInt()
                    // The vendor's 24-hour open and close strings are split the same way, so both
                    // must be "HH:mm".
                    val vendorOpenTime: List<String> = vendorOpenTimeIn24.split(":")
                    val separatedOpenTimeHour = vendorOpenTime[0].toInt()
                    val separatedOpenTimeMinute = vendorOpenTime[1].toInt()
                    val vendorCloseTime: List<String> = vendorCloseTimeIn24.split(":")
                    val separatedCloseTimeHour = vendorCloseTime[0].toInt()
                    val separatedCloseTimeMinute = vendorCloseTime[1].toInt()
                    // Any hour strictly after the opening hour and strictly before the closing
                    // hour is open. For 09:30 to 17:00, 10:15 gives 10 >= 10 and 17 > 10, so it
                    // returns false.
                    return if (separatedOpenTimeHour + 1 <= separatedTimeCurrentHour && separatedCloseTimeHour > separatedTimeCurrentHour) {
                        false
                    } else if (separatedTimeCurrentHour == separatedOpenTimeHour) {
                        // In the opening hour, the vendor is closed only before the opening
                        // minute: 09:10 gives 10 < 30, so it is closed, while 09:30 is open.
                        separatedTimeCurrentMinute < separatedOpenTimeMinute
                    } else {
                        // Outside those hours the vendor is closed, except in the closing hour up
                        // to the closing minute. For a 17:00 close, 17:00 is open, 17:01 is closed
                        // and 08:00 is closed.
                        separatedTimeCurrentHour != separatedCloseTimeHour || separatedTimeCurrentMinute > separatedCloseTimeMinute
                    }
                } else {
                    // Remaining case, PM open with AM close: open strictly after opening or before
                    // closing as 24-hour strings. Otherwise control reaches the final return true.
                    if (deviceTimeIn24.compareTo(vendorCloseTimeIn24) < 0 || deviceTimeIn24.compareTo(
                            vendorOpenTimeIn24
                        ) > 0
                    ) return false
                }
            }
        } else {
            // No opening hours at all is treated as closed.
            return true
        }
        // Reached when there is no entry for today or when the final time branch does not find the
        // vendor open. For 06:00 PM to 02:00 AM, 10:00 is neither before "02:00" nor after
        // "18:00", so it ends here as closed.
        return true
    }

    init {
        // Stores the constructor list itself, not a copy, so changes the caller makes to that list
        // show up in the adapter.
        this.vendors = vendors
    }

}

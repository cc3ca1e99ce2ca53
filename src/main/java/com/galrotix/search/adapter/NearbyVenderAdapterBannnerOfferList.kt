/*
 * Shows a list of vendors as rows, each with a logo, name, rating, distance, joined category
 * names, a favourite icon and a closed label. onCreateViewHolder inflates a row and keeps the
 * parent's context, which onBindViewHolder later passes to ImageUtil. Taps on the row and on the
 * favourite icon go back through MyInterface with the bound position and a command string. The
 * closed label comes from the vendor's own flag or from isCLoseOrNotClose, which picks today's
 * entry with getToday, converts its times with twelveTo24HorChange and compares them with the
 * device clock.
 */
package com.galrotix.search.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.util.ImageUtil
import com.galrotix.search.R
import com.galrotix.search.model.bannerofferrestauranslist.Vendor
import com.galrotix.search.model.bannerofferrestauranslist.VendorTime
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NearbyVenderAdapterBannnerOfferList(
    val myInterface: MyInterface,
    private val vendors: ArrayList<Vendor>,
) : RecyclerView.Adapter<NearbyVenderAdapterBannnerOfferList.MyViewHolder>() {
    /**
     * Null until the first onCreateViewHolder. Binding runs only on holders created earlier, so
     * ImageUtil receives the context of the most recent parent.
     */
    var context: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_nearby_vendor_item_offer, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The lambda captures position as it was at this bind, so a tap reports that index until
        // the row is bound again. The SuppressLint on the parameter silences the lint warning
        // about this.
        holder.totalView.setOnClickListener {

            myInterface.onCustomClick(position, "TotalView")
        }

        val vender: Vendor = vendors[position]

        // The visibility set here is replaced further down by the check that also looks at opening
        // hours, so only that later result shows.
        if (vender.restaurantClose) {
            holder.tv_close.visibility = View.VISIBLE
        }
        else {
            holder.tv_close.visibility = View.GONE
        }

        // A null or empty logo clears the image, so a recycled row does not keep the previous
        // vendor's logo.
        if (vender.logo != null && vender.logo.length > 0) {
            ImageUtil.loadRestaurantLogoSquire(
                vender.logo,
                context,
                10,
                holder.imgItem
            )
        } else {
            holder.imgItem.setImageDrawable(null)
        }
        holder.tvItemName.text = vender.name
        holder.tvItemRate.text = "" + vender.rating

        if (vender.restaurantClose || isCLoseOrNotClose(vender)) {
            holder.tv_close.visibility = View.VISIBLE

        } else {
            holder.tv_close.visibility = View.GONE

        }
        // favorite is read as a flag: 0 shows the outline icon and any other value shows the
        // filled one.
        if (vender.favorite==0) {
            ImageUtil.loadResourceImage(R.drawable.ic_unfavourite, context, holder.imgItemFav)
        } else {
            ImageUtil.loadResourceImage(R.drawable.ic_favourite, context, holder.imgItemFav)
        }
        holder.tvItemDistance.text = vender.distance
        holder.imgItemFav.setOnClickListener {

            myInterface.onCustomClick(position, "FavUnfav")
        }
        // Joins category names with a comma and a space, e.g. Pizza and Burgers give "Pizza,
        // Burgers". An empty list shows "Na".
        val size = vender.category.size
        var storeNameVendorCategory = ""
        if (vender.category.size > 0) {

            for (i in 0 until size) {
                if (i == 0) {
                    storeNameVendorCategory += vender.category[i].categoryName
                    println(i)
                } else {
                    storeNameVendorCategory += ", " + vender.category[i].categoryName
                    println(i)
                }
            }
            holder.tvRestaurantCategory.text = storeNameVendorCategory
        }else{
            holder.tvRestaurantCategory.text = "Na"
        }

    }

    /**
     * Logs the count on every call and returns vendors.size unchanged, since apply returns its
     * receiver.
     */
    override fun getItemCount() = vendors.size.apply {
        Log.e("@@@offerAdapterSize", "==>$this")
    }

    /**
     * This adapter sends the commands "TotalView" and "FavUnfav" and does not call onLoadMore
     * itself.
     */
    interface MyInterface {
        fun onCustomClick(position: Int, command: String)
        fun onLoadMore()
    }

    /**
     * Looks up each child view once per inflated row. The casts throw if the layout lacks an id or
     * uses another view type for it.
     */
    inner class MyViewHolder(internal var totalView: View) : RecyclerView.ViewHolder(totalView) {

        internal var imgItem: AppCompatImageView = totalView.findViewById<View>(R.id.imgItem) as AppCompatImageView
        internal var tvItemName: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemName) as AppCompatTextView
        internal var tvRestaurantCategory: AppCompatTextView =
            totalView.findViewById<View>(R.id.tvRestaurantCategory) as AppCompatTextView
        internal var tvItemRate: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemRate) as AppCompatTextView
        internal var imgItemFav: AppCompatImageView = totalView.findViewById<View>(R.id.imgItemFav) as AppCompatImageView
        internal var tvItemDistance: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemDistance) as AppCompatTextView
        internal var tv_close: AppCompatTextView = totalView.findViewById<View>(R.id.tv_close) as AppCompatTextView
        internal var atvOffer: AppCompatTextView = totalView.findViewById<View>(R.id.atvOffer) as AppCompatTextView

    }

    /**
     * Returns true when the vendor counts as closed now. Missing hours, no entry for today, or a
     * time that twelveTo24HorChange cannot parse all give closed. Otherwise the AM/PM markers of
     * today's open and close times choose the branch.
     */
    private fun isCLoseOrNotClose(vender: Vendor): Boolean {

        if (vender.vendorTime != null && vender.vendorTime.size > 0) {
            val locatedIndexTime = getToday(vender.vendorTime)
            Log.e("@@@@locatedIndexTime", "==>$locatedIndexTime")
            if (locatedIndexTime != -1) {
                val venderTiming = vender.vendorTime[locatedIndexTime]

                //Convert 12 Hour Formate to 24 Hr Format.
                val vendorOpenTime = twelveTo24HorChange((venderTiming.openTime))
                val vendorCloseTime = twelveTo24HorChange(venderTiming.closeTime)
                if (vendorOpenTime.isEmpty() || vendorCloseTime.isEmpty()) {
                    return true
                }
                Log.e("@@@@openTIME12", "==>${venderTiming.openTime}")
                Log.e("@@@@closeTIME12", "==>${venderTiming.closeTime}")


                //Check Open Time with Am/Pm  i.e 10.39 AM or 10.39 PM

                val vendorOpenTimeAmOrPm = venderTiming.openTime.split(" ")[1]
                // Splitting "10:39 PM" on the space gives "10:39" at index 0 and the marker at
                // index 1. The AM branch compares the index 0 parts as text.
                val vendorCloseTimeAmOrPm = venderTiming.closeTime.split(" ")[1]

                //Get AM and Pm word from split and get its value

                val vendorOpenAmOrPmValue = venderTiming.openTime.split(" ")[0]
                val vendorCloseAmOrPmValue = venderTiming.closeTime.split(" ")[0]

                Log.e("@vendorOpenTimeAmOrPm", "==>$vendorOpenTimeAmOrPm")
                Log.e("@vendorCloseTimeAmOrPm", "==>$vendorCloseTimeAmOrPm")
                Log.e("@vendorOpenAmOrPmValue", "==>$vendorOpenAmOrPmValue")
                Log.e("@vendorCloseAmOrPmValue", "==>$vendorCloseAmOrPmValue")

                Log.e("@@@@openTIME24", "==>$vendorOpenTime")
                Log.e("@@@@closeTIME24", "==>$vendorCloseTime")

                // Formats in English with the device's time zone, e.g. "02:05 PM".
                val dateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
                val currentTime = Calendar.getInstance()
                // The two space-separated parts of this text give the device's marker and its
                // 12-hour clock value for the AM branch.
                val timeCurrent12 = dateFormat.format(currentTime.time)

                //Get Current Time Am And Pm From Device

                val deviceTimeAmOrPm = timeCurrent12.split(" ")[1]
                val deviceTimeAmOrPmValue = timeCurrent12.split(" ")[0]
                // Same zero-padded HH:mm form that twelveTo24HorChange produces, so plain string
                // comparison orders times within one day.
                val timeNow24 = SimpleDateFormat("HH:mm").format(currentTime.time)

                Log.e("@deviceTimeAmOrPm", "==>$deviceTimeAmOrPm")
                Log.e("@deviceTimeAmOrPmValue", "==>$deviceTimeAmOrPmValue")

                // Morning hours that run past midnight, such as 11:00 AM to 12:00 AM, take the
                // last branch.
                if (vendorOpenTimeAmOrPm.equals("am",
                        ignoreCase = true) && vendorCloseTimeAmOrPm.equals("am", ignoreCase = true) && vendorOpenTime < vendorCloseTime) {

                    // For an all-morning schedule, any afternoon device time counts as closed. For
                    // example, open 06:00 AM and close 11:00 AM at 09:30 AM: "09:30" is neither >=
                    // "11:00" nor <= "06:00", so the vendor is open. The equal signs make the
                    // exact opening and closing minutes count as closed.
                    if (deviceTimeAmOrPm.equals("pm",
                            ignoreCase = true)) {
                        return true
                    } else
                        return deviceTimeAmOrPmValue >= vendorCloseAmOrPmValue || deviceTimeAmOrPmValue <= vendorOpenAmOrPmValue
                } else if (vendorOpenTimeAmOrPm.equals("pm",
                        ignoreCase = true) && vendorCloseTimeAmOrPm.equals("pm", ignoreCase = true)) {
                    // 24-hour text, so a 12 noon opening sorts before 01 PM.
                    if (deviceTimeAmOrPm.equals("am",
                            ignoreCase = true)) {
                        // Any morning device time is closed for an all-afternoon schedule. In the
                        // afternoon, e.g. open 12:00 PM and close 10:00 PM at 14:15, "14:15" lies
                        // strictly between "12:00" and "22:00", so the vendor is open.
                        return true
                    } else
                        return timeNow24 >= vendorCloseTime || timeNow24 <= vendorOpenTime
                } else if (vendorOpenTimeAmOrPm.equals("am",
                        ignoreCase = true) && vendorCloseTimeAmOrPm.equals("pm", ignoreCase = true)) {

                    // Reformats the current time so it can be split into numeric hours and
                    // minutes, then compared with the converted open and close times.
                    val sdf = SimpleDateFormat("HH:mm")
                    val currentTime24 = Calendar.getInstance()
                    val timeCurrent24 = sdf.format(currentTime24.time)
                    Log.e("@@@@timeCurrent12", "==>$timeCurrent12")
                    Log.e("@@@@timeCurrent24", "==>$timeCurrent24")

                    // get current time
                    val currentTimeArray = timeCurrent24.split(":")
                    val currentHour = currentTimeArray[0].toInt()
                    val currentMinute = currentTimeArray[1].toInt()

                    // open time
                    val openTimeArray = vendorOpenTime.split(":")
                    val openHour = openTimeArray[0].toInt()
                    val openMinute = openTimeArray[1].toInt()

                    // close time
                    val closeTimeArray = vendorCloseTime.split(":")
                    val closeHour = closeTimeArray[0].toInt()
                    val closeMinute = closeTimeArray[1].toInt()

                    // Whole hours after the opening hour and before the closing hour are open. In
                    // the opening hour it is closed only before openMinute, and in the closing
                    // hour only after closeMinute. Any other hour falls through to the final
                    // return true. For example, open 09:30 and close 21:15: 14:00 is open, 09:10
                    // is closed, 21:20 is closed and 22:00 is closed.
                    if (openHour + 1 <= currentHour && closeHour > currentHour) {
                        return false
                    } else if (currentHour == openHour) {
                        return currentMinute < openMinute
                    } else if (currentHour == closeHour) {
                        return currentMinute > closeMinute
                    }

                } else {
                    // This covers the remaining pair, open PM and close AM. The hours run past
                    // midnight, so a 24-hour device time from opening onward or before closing
                    // counts as open.
                    if (timeNow24 >= vendorOpenTime || timeNow24 < vendorCloseTime) {
                        // For example, open 06:00 PM and close 02:00 AM: "23:10" >= "18:00" gives
                        // open, and "01:30" < "02:00" gives open. "15:00" fails both tests and
                        // reaches the closed return below.
                        return false
                    }
                }
            }
        }
        // Reached when hours are missing, no entry matches today, or no branch returned open.
        return true
    }

    /**
     * Matches today's full weekday name in English, e.g. "Monday", against each entry.
     * contains means "Mon" also matches. Returns the first matching index, or -1 if none match.
     */
    private fun getToday(vendorTimes: ArrayList<VendorTime>): Int {
        // get current day
        val sdf = SimpleDateFormat("EEEE", Locale.US)
        // Date() is the device's current moment, formatted in its default time zone.
        val day = sdf.format(Date())
        Log.e("@@@@currentDay", "==>$day")
        var index = 0
        for (vendor in vendorTimes) {
            if (day.contains(vendor.day))
                return index
            else
                index++
        }
        return -1
    }

    /**
     * Parses with the pattern "hh:mm aa" in US English and reformats as zero-padded 24-hour HH:mm.
     * For example, "02:05 PM" gives "14:05" and "12:00 AM" gives "00:00".
     */
    fun twelveTo24HorChange(input: String): String {
        val date12: DateFormat = SimpleDateFormat("hh:mm aa", Locale.US)
        val date24: DateFormat = SimpleDateFormat("HH:mm")

        var date: String? = null
        try {
            // Only ParseException is caught. Its stack trace is printed and the method still
            // returns normally.
            date = date24.format(date12.parse(input))
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // If the input does not parse, date stays null and an empty string is returned.
        return date ?: ""
    }


}

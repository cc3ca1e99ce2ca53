/*
 * Binds a list of Vendor items to rows showing the logo, name, rating, favourite icon, distance,
 * joined category names and a closed label. Taps on the whole row and on the favourite icon go to
 * MyInterface.onCustomClick with the row position and the command "TotalView" or "FavUnfav". The
 * closed label is set from restaurantClose or from isCLoseOrNotClose. That check finds today's
 * VendorTime with getToday, converts its open and close times with twelveTo24HorChange and
 * compares them with the device clock. context is taken in onCreateViewHolder and later used for
 * image loading in onBindViewHolder.
 */
package com.galrotix.search.adapter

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
import com.galrotix.search.model.search.Vendor
import com.galrotix.search.model.search.VendorTime

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The caller's vendors list is kept, so positions passed to onCustomClick index into that same
 * list.
 */
class NearbyVenderAdapter(val myInterface:MyInterface,private val vendors: ArrayList<Vendor>) :
    RecyclerView.Adapter<NearbyVenderAdapter.MyViewHolder>() {

    /**
     * Null until the first onCreateViewHolder call, which assigns the parent's context.
     */
    var context: Context? = null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_nearby_vendor_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The listener captures the position given to this bind call, so the callback gets the
        // index as it was when the row was bound.
        holder.totalView.setOnClickListener {
            myInterface.onCustomClick(position,"TotalView")
        }

       val vender =vendors[position]

    if (vender.restaurantClose){
        holder.tv_close.visibility = View.VISIBLE
    }else{
        holder.tv_close.visibility = View.GONE

    }
        // Clearing the drawable when there is no logo stops a recycled holder from still showing
        // the previous vendor's logo.
        if (vender.logo != null && vender.logo!!.isNotEmpty()) {
            ImageUtil.loadRestaurantLogoSquire(
                vender.logo, context, 10,
                holder.imgItem
            )
        } else {
            holder.imgItem.setImageDrawable(null)
        }

        holder.tvItemName.text = vender.name
        // Concatenating with an empty string turns the numeric rating into its text form.
        holder.tvItemRate.text = "" + vender.rating
        // Only a favorite value of 0 shows the unfavourite icon; any other value shows the
        // favourite icon.
        if (vender.favorite==0){
            ImageUtil.loadResourceImage(
                R.drawable.ic_unfavourite,
                context,
                holder.imgItemFav
            )
        }else{
            ImageUtil.loadResourceImage(
                R.drawable.ic_favourite,
                context,
                holder.imgItemFav
            )
        }
        holder.tvItemDistance.text = vender.distance

        holder.imgItemFav.setOnClickListener {
            myInterface.onCustomClick(position,"FavUnfav")
        }

        var filterCategory = ""

        // Category names are joined with ", ", e.g. ["Pizza", "Burger"] gives "Pizza, Burger";
        // with no categories the text is "Na".
        if (vender.category.size>0){

            for (j in 0 until vender.category.size){
                if (j==0){
                    filterCategory += vender.category[j].categoryName
                    println(j)
                }else{
                    filterCategory+= ", ${vender.category[j].categoryName}"
                    println(j)
                }
            }
            holder.tvRestaurantCategory.text = filterCategory
        }else{
            holder.tvRestaurantCategory.text = "Na"
        }

        // This runs after the restaurantClose check, so tv_close stays visible when either the
        // flag or the opening hours say closed.
        if (vender.restaurantClose || isCLoseOrNotClose(vender)){
            // restaurantClose short-circuits the check, so the opening hours are only examined
            // when that flag is false.
            holder.tv_close.visibility = View.VISIBLE
        }else{
            holder.tv_close.visibility = View.GONE
        }
    }




    override fun getItemCount(): Int {
        return vendors.size
    }

    /**
     * All child views are looked up once when the holder is created, and each cast assumes the
     * layout's view type at that id.
     */
    inner class MyViewHolder(totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var totalView: View = totalView
        internal var imgItem: AppCompatImageView = totalView.findViewById<View>(R.id.imgItem) as AppCompatImageView
        internal var tvItemName: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemName) as AppCompatTextView
        internal var tvRestaurantCategory: AppCompatTextView = totalView.findViewById<View>(R.id.tvRestaurantCategory) as AppCompatTextView
        internal var tvItemRate: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemRate) as AppCompatTextView
        internal var imgItemFav: AppCompatImageView = totalView.findViewById<View>(R.id.imgItemFav) as AppCompatImageView
        internal var tvItemDistance: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemDistance) as AppCompatTextView
        internal var tv_close: AppCompatTextView = totalView.findViewById<View>(R.id.tv_close) as AppCompatTextView
        internal var atvOffer: AppCompatTextView = totalView.findViewById<View>(R.id.atvOffer) as AppCompatTextView

    }

    interface MyInterface {
        fun onLoadMore()
        fun onCustomClick(position: Int, command: String)
    }


    // Index of today's entry in the vendor's opening times, or -1 if none matches
    private fun getToday (vendorTimeArrayList: ArrayList<VendorTime>): Int{
        // "EEEE" gives the full day name in English, e.g. "Monday", so stored day names
        // must use English.
        val df = SimpleDateFormat("EEEE", Locale.ENGLISH)
        // The day name is read from the device clock each time this is called.
        val date = Date()
        val currentDay = df.format(date)
        Log.e("@@@@currentDay","==>" + currentDay)


   // The first entry whose day text is contained in the current day name wins, so "Mon" would also
   // match "Monday".
   for (i in vendorTimeArrayList.indices){

       if (currentDay.contains(vendorTimeArrayList[i].day)){
           return  i
       }

    }
   return -1
    }


    /**
     * Example: "02:30 PM" becomes "14:30". The AM/PM marker is parsed in English.
     */
    fun twelveTo24HorChange(dateString: String): String {
        // The input must be two-digit hours and minutes followed by a marker, e.g. "09:05 AM"
        // gives "09:05" and "12:00 AM" gives "00:00".
        val inputFormat: DateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        val outputFormat: DateFormat = SimpleDateFormat("HH:mm")
        var date: String? = null
        try {
            date = outputFormat.format(inputFormat.parse(dateString))
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // If parsing failed, date is still null and an empty string is returned.
        return date ?: ""
    }

    // Returns true when the vendor is closed at the current device time
    private fun isCLoseOrNotClose(vender: Vendor): Boolean {
        // Missing opening times, no entry for today, or an unparseable open or close time all
        // return true, meaning closed.
        val vendorTimeArrayList = vender.vendorTime
        var vendorOpenTime: String
        var vendorCloseTime: String
        var deviceTime: String
        var deviceTimeAmOrPm: String
        var deviceTimeAmOrPmValue: String
        var vendorOpenTimeAmOrPm: String
        var vendorCloseTimeAmOrPm: String
        var vendorOpenAmOrPmValue: String
        var vendorCloseAmOrPmValue: String
        if (vendorTimeArrayList != null && vendorTimeArrayList.isNotEmpty()) {
            val locatedIndexTime: Int = getToday(vendorTimeArrayList)
            Log.e("@@@@locatedIndexTime","==>" + locatedIndexTime)

            if (locatedIndexTime != -1) {
                vendorOpenTime = twelveTo24HorChange(vendorTimeArrayList[locatedIndexTime].openTime)
                vendorCloseTime = twelveTo24HorChange(vendorTimeArrayList[locatedIndexTime].closeTime)
                if (vendorOpenTime.isEmpty() || vendorCloseTime.isEmpty()) {
                    return true
                }
                Log.e("@@@@openTIME12","==>"+vendorTimeArrayList[locatedIndexTime].openTime)
              Log.e("@@@@closeTIME12","==>"+vendorTimeArrayList[locatedIndexTime].closeTime)
                // Splitting on a space gives the hh:mm part at index 0 and the marker at index 1,
                // e.g. "02:30 PM" gives "02:30" and "PM".
                vendorOpenTimeAmOrPm =  vendorTimeArrayList[locatedIndexTime].openTime.split(" ")[1]
                vendorCloseTimeAmOrPm =  vendorTimeArrayList[locatedIndexTime].closeTime.split(" ")[1]
                vendorOpenAmOrPmValue =  vendorTimeArrayList[locatedIndexTime].openTime.split(" ")[0]
                vendorCloseAmOrPmValue =  vendorTimeArrayList[locatedIndexTime].closeTime.split(" ")[0]

                Log.e("@vendorOpenTimeAmOrPm","==>"+vendorOpenTimeAmOrPm)
                Log.e("@vendorCloseTimeAmOrPm","==>"+vendorCloseTimeAmOrPm)
                Log.e("@vendorOpenAmOrPmValue","==>"+vendorOpenAmOrPmValue)
                Log.e("@vendorCloseAmOrPmValue","==>"+vendorCloseAmOrPmValue)
                Log.e("@@@@openTIME24","==>"+vendorOpenTime)
                Log.e("@@@@closeTIME24","==>"+vendorCloseTime)

                val dateFormat: DateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
                val calendar :Calendar = Calendar.getInstance()

                // Formatted with the vendor's pattern so the am/pm marker can be read; the
                // 24 hour form is compared as a string.
                deviceTime = dateFormat.format(calendar.time)
                // Both strings are zero-padded "HH:mm", so comparing them as text follows time
                // order, e.g. "09:15" sorts before "14:30".
                val deviceTime24: String = SimpleDateFormat("HH:mm").format(calendar.time)

                deviceTimeAmOrPm = deviceTime.split(" ")[1]
                deviceTimeAmOrPmValue = deviceTime.split(" ")[0]

                Log.e("@deviceTimeAmOrPm","==>" + deviceTimeAmOrPm)
                Log.e("@deviceTimeAmOrPmValue","==>" + deviceTimeAmOrPmValue)
                // shop opens and closes in am; morning hours that run past midnight, such as
                // 11:00 AM to 12:00 AM, take the last branch
                if (vendorOpenTimeAmOrPm.equals("am", true) && vendorCloseTimeAmOrPm.equals("am", true) && vendorOpenTime < vendorCloseTime){

                // Both times in the morning: any pm device time returns true.
                if (deviceTimeAmOrPm.equals("pm", true)) {
                    return true
                }else {
                    // With open 06:00 AM and close 11:30 AM, a device time of 10:00 gives false
                    // (open). A time of 06:00 gives true because the comparison with the opening
                    // time includes equality.
                    return deviceTime24.compareTo(vendorCloseTime) >= 0 || deviceTime24.compareTo(vendorOpenTime) <= 0
                }

                }else if (vendorOpenTimeAmOrPm.equals("pm", true) && vendorCloseTimeAmOrPm.equals("pm", true)){
                    // shop opens and closes in pm
                    if (deviceTimeAmOrPm.equals("am", true)){
                        // Both times in the afternoon: any am device time returns true.
                        return true
                    }else{
                        // With open 02:00 PM and close 10:00 PM (14:00 and 22:00), device time
                        // 20:30 gives false (open) and 23:00 gives true.
                        return deviceTime24.compareTo(vendorCloseTime) >= 0 || deviceTime24.compareTo(vendorOpenTime) <= 0
                    }

                }
                else if (vendorOpenTimeAmOrPm.equals("am", true) && vendorCloseTimeAmOrPm.equals("pm", true)){
                    // shop opens in am and closes in pm: compare in 24 hour time
                    val dateFormatInner: DateFormat = SimpleDateFormat("HH:mm")
                    // The clock is read again here instead of reusing calendar, so
                    // currentTimeFor24Hr can differ from deviceTime24 if a minute boundary passes
                    // in between.
                    val calendarInner :Calendar = Calendar.getInstance()

                    var currentTimeFor24Hr: String = dateFormatInner.format(calendarInner.time)

                    Log.e("@@@@timeCurrent12","==>"+deviceTime)
                    Log.e("@@@@timeCurrent24","==>"+currentTimeFor24Hr)



                    var hourCurrentTime: Int
                    var minuteCurrentTime: Int
                    var hourOpenTime: Int
                    var minuteOpenTime: Int
                    var hourCloseTime: Int
                    var minuteCloseTime: Int

                    // The same list variable is reused to split the current, open and close times
                    // into integer hours and minutes.
                    var afterConvertCurrentTimeToIntHour = currentTimeFor24Hr.split(":")
                    hourCurrentTime = Integer.parseInt(afterConvertCurrentTimeToIntHour[0])
                    minuteCurrentTime = Integer.parseInt(afterConvertCurrentTimeToIntHour[1])

                    afterConvertCurrentTimeToIntHour = vendorOpenTime.split(":")
                    hourOpenTime = Integer.parseInt(afterConvertCurrentTimeToIntHour[0])
                    minuteOpenTime = Integer.parseInt(afterConvertCurrentTimeToIntHour[1])

                    afterConvertCurrentTimeToIntHour = vendorCloseTime.split(":")
                    hourCloseTime = Integer.parseInt(afterConvertCurrentTimeToIntHour[0])
                    minuteCloseTime = Integer.parseInt(afterConvertCurrentTimeToIntHour[1])

                    // The first test holds when the current hour is at or before the opening hour,
                    // or at or after the closing hour. For open 09:30 and close 17:45: 08:00 gives
                    // true, 09:00 gives true (0 < 30), 09:40 gives false, 10:15 skips to false,
                    // 17:30 gives false (30 <= 45) and 18:00 gives true.
                    if ((hourOpenTime + 1) > hourCurrentTime || hourCloseTime <= hourCurrentTime) {

                        if (hourCurrentTime == hourOpenTime)
                            return minuteCurrentTime < minuteOpenTime
                        else
                            return !(hourCurrentTime == hourCloseTime && minuteCurrentTime <= minuteCloseTime)
                    } else {
                        return false
                    }


                }
                else{
                    // shop opens in pm and closes in am
                    return if (deviceTime24.compareTo(vendorCloseTime) >= 0 && (deviceTime24.compareTo(vendorOpenTime) <= 0))
                        // This branch covers PM-to-AM hours and AM-to-AM hours whose close is not
                        // after the open, and reports closed only between close and open. For open
                        // 18:00 and close 02:00, device time 10:00 gives true and 23:00 gives
                        // false. For 11:00 AM to 12:00 AM (11:00 and 00:00), 09:00 gives true and
                        // 15:00 gives false.
                        true
                    else
                        false
                }

            } else {
                return true
            }

        } else {
            return true
        }
    }





}

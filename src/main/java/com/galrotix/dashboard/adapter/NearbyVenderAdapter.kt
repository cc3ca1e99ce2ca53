/*
 * Shows a list of nearby vendors in a RecyclerView, one inflated item per Vendor, and decides for
 * each whether to show a closed label. onCreateViewHolder inflates the item and stores the parent
 * context, which onBindViewHolder then passes to ImageUtil, so binding relies on creation having
 * run first. Binding fills the name, rating, offer, distance, favourite icon and a joined category
 * line, and sends taps back through MyInterface with the position and a command string.
 * isCLoseOrNotClose picks today's VendorTime with getToday, converts its times with
 * twelveTo24HorChange and compares them with the device clock.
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
import com.normelor.common.util.ImageUtil
import com.galrotix.dashboard.R
import com.galrotix.dashboard.model.vender.Vendor
import com.galrotix.dashboard.model.vender.VendorTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The adapter reads vendors directly, so the item count and every bound row follow whatever that
 * list holds.
 */
class NearbyVenderAdapter(val myInterface: MyInterface, private val vendors: ArrayList<Vendor>) : RecyclerView.Adapter<NearbyVenderAdapter.MyViewHolder>() {

    /**
     * The adapter calls onCustomClick with "TotalView" for a tap on the whole item and "FavUnfav"
     * for a tap on the favourite icon.
     */
    interface MyInterface {
        fun onCustomClick(position: Int, command: String)
        fun onLoadMore()
    }

    /**
     * This stays null until the first onCreateViewHolder call and then holds the parent's context
     * for image loading.
     */
    var context: Context? = null

    /**
     * Each view is looked up once per inflated item, and the casts throw if the layout lacks an id
     * or uses another view type for it.
     */
    inner class MyViewHolder(internal var totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var imgItem: AppCompatImageView = totalView.findViewById<View>(R.id.imgItem) as AppCompatImageView
        internal var tvItemName: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemName) as AppCompatTextView
        internal var tvItemRate: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemRate) as AppCompatTextView
        internal var imgItemFav: AppCompatImageView = totalView.findViewById<View>(R.id.imgItemFav) as AppCompatImageView
        internal var tvItemDistance: AppCompatTextView = totalView.findViewById<View>(R.id.tvItemDistance) as AppCompatTextView
        internal var tv_close: AppCompatTextView = totalView.findViewById<View>(R.id.tv_close) as AppCompatTextView
        internal var atvOffer: AppCompatTextView = totalView.findViewById<View>(R.id.atvOffer) as AppCompatTextView
        internal var tvRestaurantCategory:AppCompatTextView = totalView.findViewById<View>(R.id.tvRestaurantCategory) as AppCompatTextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.adapter_nearby_vendor_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The listener captures the position passed to this bind, so a tap reports that position.
        holder.totalView.setOnClickListener {
            myInterface.onCustomClick(position, "TotalView")
        }

        val vender = vendors[position]
        ImageUtil.loadRestaurantLogoSquire(vender.logo, context, 10, holder.imgItem)
        holder.tvItemName.text = vender.name
        holder.tvItemRate.text = "" + vender.rating + ""
        holder.atvOffer.text = vender.offer
        // Only a favorite value of exactly 0 shows the unfavourite icon; any other value shows the
        // favourite one.
        if (vender.favorite == 0) {
            ImageUtil.loadResourceImage(R.drawable.ic_unfavourite, context, holder.imgItemFav)
        } else {
            ImageUtil.loadResourceImage(R.drawable.ic_favourite, context, holder.imgItemFav)
        }
        holder.tvItemDistance.text = vender.distance
        holder.imgItemFav.setOnClickListener {
            myInterface.onCustomClick(position, "FavUnfav")
        }
        // Category names are joined with ", ", so categories A and B give "A, B", and an empty
        // category list shows "Na".
        var categoryName = "";
        if(vender.category.size>0){
            for (i in 0 until vender.category.size) {
                if (i == 0) {
                    categoryName = categoryName + vender.category[i].categoryName;
                    println(i)
                } else{
                    categoryName = categoryName + ", " + vender.category[i].categoryName;
                    println(i)
                }
            }
            holder.tvRestaurantCategory.text=categoryName
        }else{
            holder.tvRestaurantCategory.text="Na"
        }
        // The closed label is visible exactly when isCLoseOrNotClose returns true.
        if (isCLoseOrNotClose(vender)) {
            holder.tv_close.visibility = View.VISIBLE
        } else {
            holder.tv_close.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return vendors.size
    }

    /**
     * The current day is formatted as the full English name, such as "Monday". The method returns
     * the index of the first VendorTime whose day text occurs inside that name, so "Mon" also
     * matches "Monday", and it returns -1 when none match.
     */
    private fun getToday(vendorTimes: ArrayList<VendorTime>):Int {
        val sdf = SimpleDateFormat("EEEE", Locale.ENGLISH)
        val d = Date()
        val currentDay: String = sdf.format(d)
        Log.e("@@@@currentDay", "==>$currentDay")
        var index=0
        for (time in vendorTimes) {
            // The match is case-sensitive and uses the English day name.
            if (currentDay.contains(time.day, false)) {
                return index
            }
            index++
        }
        return -1
    }

    /**
     * Converts a 12-hour "hh:mm aa" string into 24-hour "HH:mm" text, so "01:30 PM" becomes
     * "13:30" and "12:00 AM" becomes "00:00". If parsing fails, the stack trace is printed and the
     * !! on the null output throws.
     */
    fun twelveTo24HorChange(input:String):String {
        var inSDF: SimpleDateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        var outSDF: SimpleDateFormat = SimpleDateFormat("HH:mm")
        var output: String? = null;
        try {
            output = outSDF.format(inSDF.parse(input));
            println(output);
        } catch (e:ParseException) {
            e.printStackTrace();
        }
        return output!!
    }

    // Returns true when the vendor is closed at the current device time.
    private fun isCLoseOrNotClose(vender: Vendor): Boolean {
        // A vendor with no times, or with no entry for today, falls through to the final return
        // and counts as closed.
        if (vender.vendorTime != null && vender.vendorTime.size > 0) {
            var todayVendorTime = getToday(vender.vendorTime);
            Log.e("@@@@locatedIndexTime", "==>${todayVendorTime}")
            if (todayVendorTime!=-1) {
                val vendorTime = vender.vendorTime[todayVendorTime];
                val openTime = twelveTo24HorChange(vendorTime.openTime);
                val closeTime = twelveTo24HorChange(vendorTime.closeTime);
                Log.e("@@@@openTIME12","==>" + vendorTime.openTime);
                Log.e("@@@@closeTIME12","==>" + vendorTime.closeTime);

                // These splits expect each time in the "hh:mm AM" form with a single space, taking
                // index 1 as the marker and index 0 as the clock part.
                var vendorOpenTimeAmOrPm: String = vendorTime.openTime.split(" ")[1];
                var vendorCloseTimeAmOrPm: String = vendorTime.closeTime.split(" ")[1];

                var vendorOpenAmOrPmValue: String = vendorTime.openTime.split(" ")[0];
                var vendorCloseAmOrPmValue: String = vendorTime.closeTime.split(" ")[0];

                Log.e("@vendorOpenTimeAmOrPm","==>"+ vendorOpenTimeAmOrPm);
                Log.e("@vendorCloseTimeAmOrPm","==>"+ vendorCloseTimeAmOrPm);
                Log.e("@vendorOpenAmOrPmValue","==>"+ vendorOpenAmOrPmValue)
                Log.e("@vendorCloseAmOrPmValue","==>"+ vendorCloseAmOrPmValue)
                Log.e("@@@@openTIME24","==>" + openTime);
                Log.e("@@@@closeTIME24","==>" + closeTime);

                var f: SimpleDateFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
                var rightNow = Calendar.getInstance();
                // The same instant is kept as 12-hour text, split into marker and clock part, and
                // as 24-hour text, so each branch can compare in the form it needs.
                var deviceTime = f.format(rightNow.time);

                var deviceTimeAmOrPm: String = deviceTime.split(" ")[1];
                var deviceTimeAmOrPmValue: String = deviceTime.split(" ")[0];
                var deviceTime24 = SimpleDateFormat("HH:mm").format(rightNow.time)

                Log.e("@deviceTimeAmOrPm","==>"+ deviceTimeAmOrPm);
                Log.e("@deviceTimeAmOrPmValue","==>"+ deviceTimeAmOrPmValue);
                // With both vendor times in the morning, any afternoon device time reports closed.
                // Morning hours that run past midnight, such as 11:00 AM to 12:00 AM, take the last
                // branch.
                if(vendorOpenTimeAmOrPm.equals("am", true) && vendorCloseTimeAmOrPm.equals("am", true) && openTime < closeTime) {
                    if(deviceTimeAmOrPm.equals("pm", true)) {
                        return true;
                    } else {
                        // The hh:mm strings are compared as text. With open "08:00 AM", close
                        // "11:30 AM" and a device time of "09:15 AM", neither test holds, so the
                        // vendor is open.
                        if(deviceTimeAmOrPmValue.compareTo(vendorCloseAmOrPmValue)>=0
                                || deviceTimeAmOrPmValue.compareTo(vendorOpenAmOrPmValue)<=0) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    // With open "01:00 PM" and close "10:00 PM", the 24-hour times are "13:00" and
                    // "22:00", so a device time of 15:20 reports open.
                    if(vendorOpenTimeAmOrPm.equals("pm", true) && vendorCloseTimeAmOrPm.equals("pm", true)) {
                        if(deviceTimeAmOrPm.equals("am", true)) {
                            return true;
                        } else {
                            // 24-hour text, so a 12 noon opening sorts before 01 PM.
                            if(deviceTime24.compareTo(closeTime)>=0
                                    || deviceTime24.compareTo(openTime)<=0) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    } else {
                        // A fresh Calendar is read here, and the open, close and current times are
                        // split into integer hours and minutes.
                        if(vendorOpenTimeAmOrPm.equals("am", true) && vendorCloseTimeAmOrPm.equals("pm", true)) {
                            var sdf = SimpleDateFormat("HH:mm");
                            var c = Calendar.getInstance();
                            var time = sdf.format(c.time)
                            Log.e("@@@@timeCurrent12","==>" + deviceTime);
                            Log.e("@@@@timeCurrent24","==>" + time);
                            var currentTime =  time.split(":");
                            var currentHours: Int = currentTime[0].toInt();
                            var currentMinutes: Int = currentTime[1].toInt();
                            var actualOpenTime =  openTime.split(":");
                            var openActualHours: Int = actualOpenTime[0].toInt();
                            var openActualMinutes: Int = actualOpenTime[1].toInt();
                            var actualCloseTime =  closeTime.split(":");
                            var closeActualHours: Int = actualCloseTime[0].toInt();
                            var closeActualMinutes: Int = actualCloseTime[1].toInt();
                            // This test holds when the current hour is at or before the open hour,
                            // or at or after the close hour. Within the open hour, the vendor is
                            // closed only before the open minute. Within the close hour, it is
                            // closed only after the close minute. Any other hour in this range is
                            // closed. For open 09:30 and close 21:00, 09:10 is closed, 21:00 is
                            // open and 14:00 skips the test and is open.
                            if((openActualHours + 1) > currentHours || closeActualHours <= currentHours) {
                                if(currentHours == openActualHours) {
                                    return currentMinutes < openActualMinutes;
                                } else if(currentHours == closeActualHours) {
                                    return currentMinutes > closeActualMinutes;
                                } else {
                                    return true;
                                }
                            }
                            return false;

                        } else {
                            // In the remaining marker combination the vendor counts as open when
                            // the device 24-hour time is at or after the open time or before the
                            // close time.
                            if(deviceTime24.compareTo(openTime)>=0
                                    || deviceTime24.compareTo(closeTime)<0) {
                                return false;
                            }else {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }
}

/*
 * Binds a list of favorite vendors to rows showing logo, name, joined category names, rating,
 * distance, a favorite icon and a closed label. A row tap goes to onCustomClick, and a tap on the
 * favorite icon opens a confirm prompt whose acceptance calls onLoadMore with the same position.
 * The closed label comes from isCLoseOrNotClose, which uses getToday to find today's entry in the
 * vendor's schedule and twelveTo24HorChange to turn its 12-hour times into 24-hour ones before
 * comparing them with the device clock. The context captured when holders are created is shared by
 * image loading and the prompt.
 */
package com.ecommerce.myaccount.adapter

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
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.favorite.ResponseData
import com.ecommerce.myaccount.favorite.VendorTime
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class FavoriteVenderAdapter(
    val myInterface: MyInterface,
    private val vendors: ArrayList<ResponseData>
) : RecyclerView.Adapter<FavoriteVenderAdapter.MyViewHolder>() {


    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind uses it for image
     * loading or for the prompt's non-null assertion.
     */
    var context: Context? = null


    /**
     * @param position is for item position
     */
    interface MyInterface {
        /**
         * Called with the bound position when a whole row is tapped.
         */
        fun onCustomClick(position: Int)

        /**
         * Called with the bound position only after the user accepts the remove-from-favorites
         * prompt opened from the heart icon.
         */
        fun onLoadMore(position: Int)
    }

    /**
     * Looks up every view of adapter_nearby_vendor_item once per holder, so each bind only sets
     * values.
     */
    inner class MyViewHolder(internal var totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var imgItem: AppCompatImageView = totalView.findViewById(R.id.imgItem)
        internal var tvItemName: AppCompatTextView = totalView.findViewById(R.id.tvItemName)
        internal var tvRestaurantCategory: AppCompatTextView = totalView.findViewById(R.id.tvRestaurantCategory)
        internal var tvItemRate: AppCompatTextView = totalView.findViewById(R.id.tvItemRate)
        internal var imgItemFav: AppCompatImageView = totalView.findViewById(R.id.imgItemFav)
        internal var tvItemDistance: AppCompatTextView = totalView.findViewById(R.id.tvItemDistance)
        internal var tv_close: AppCompatTextView = totalView.findViewById(R.id.tv_close)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_nearby_vendor_item, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // The listener captures the position passed to this bind, and that captured value is what
        // onCustomClick receives.
        holder.totalView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                myInterface.onCustomClick(position)
            }

        })

        val data = vendors[position]

        // A blank logo clears the image so a recycled holder does not keep the previous vendor's
        // logo.
        if (data.logo.isNotEmpty()) {
            ImageUtil.loadRestaurantLogoSquire(
                data.logo,
                context,
                10,
                holder.imgItem
            )
        } else {
            holder.imgItem.setImageDrawable(null)
        }

        holder.tvItemName.text = data.name

        holder.tvItemRate.text = data.rating.toString() + ""

        // Joins category names with ", ", so Pizza and Grill give "Pizza, Grill"; an empty
        // category list shows "Na" instead.
        var cate=""
        if (data.category.isNotEmpty()){

            for (i in 0 until data.category.size){
                if (i==0){

                    cate=cate+data.category[i].categoryName
                    println(i)
                }else{
                    cate=cate+", "+data.category[i].categoryName
                    println(i)
                }
            }
            holder.tvRestaurantCategory.text =cate

        }else{
            holder.tvRestaurantCategory.text ="Na"
        }


        // Only a value of 0 shows the unfavourite icon; any other value shows the favourite one.
        if (data.favourite == 0) {
            ImageUtil.loadResourceImage(
                R.drawable.ic_unfavourite,
                context,
                holder.imgItemFav
            )
        } else {
            ImageUtil.loadResourceImage(
                R.drawable.ic_favourite,
                context,
                holder.imgItemFav
            )
        }
        holder.tvItemDistance.text = data.distance

        holder.imgItemFav.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Common.Prompt.show(
                    context!!,
                    "Quickbite Alert!",
                    "Are you sure you want to remove this restaurant from favorite list?",
                    R.string.prompt_cancel_text,
                    R.string.prompt_accept_text,
                    object : Common.Prompt.OnClickListener {
                        // Accepting only reports the position through onLoadMore, and declining
                        // does nothing.
                        override fun onClick(isAccepted: Boolean) {
                            if (isAccepted)
                                myInterface.onLoadMore(position)
                        }
                    })
            }
        })

        // The closed label is shown whenever the schedule check returns true, which includes
        // vendors with no usable schedule.
        if (isCLoseOrNotClose(data)) {
            holder.tv_close.visibility = View.VISIBLE
        } else {
            holder.tv_close.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return vendors.size
    }

    /**
     * Returns the index of the first schedule entry whose day text is contained in today's English
     * day name, so "Mon" or "Monday" both match on a Monday; returns -1 when no entry matches.
     */
    private fun getToday(vendorTimes: ArrayList<VendorTime>): Int {
        var counter = 0

        // "EEEE" gives the full day name in English, so day values must use English.
        val currentDay = SimpleDateFormat("EEEE", Locale.US).format(Date())
        Log.e("@@@@currentDay", "==>$currentDay")

        for (i in vendorTimes) {
            if (currentDay.contains(i.day)) {
                return counter
            }
            counter++
        }
        return -1
    }

    /**
     * @param input time input format as hh:mm aa str
     * @return the time in HH:mm format
     */
    fun twelveTo24HorChange(input: String): String {
        // Parses 12-hour text and reformats it, so "09:15 PM" becomes "21:15"; the zero-padded
        // result lets callers compare times as strings.
        val inSDF = SimpleDateFormat("hh:mm aa", Locale.US)
        val outSDF = SimpleDateFormat("HH:mm")
        var output: String? = null
        try {
            output = outSDF.format(inSDF.parse(input))
            println(output)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        // If parsing throws, the trace is printed and output stays null, so this assertion then
        // throws.
        return output!!
    }

    /**
     * Starts as closed, so a vendor with no schedule, or with no entry for today, is reported
     * closed. Otherwise the rule is picked from the AM/PM markers of today's opening and closing
     * times.
     */
    private fun isCLoseOrNotClose(vender: ResponseData): Boolean {
        var isCloseRestro = true

        if (vender.vendorTime != null && vender.vendorTime.size > 0) {

            val locatedIndexTime = getToday(vender.vendorTime)

            Log.e("@@@@locatedIndexTime", "==>$locatedIndexTime")

            if (locatedIndexTime != -1) {

                val venderTime = vender.vendorTime[locatedIndexTime]

                val vendorOpenTime24 = twelveTo24HorChange(venderTime.openTime)
                val vendorCloseTime24 = twelveTo24HorChange(venderTime.closeTime)

                Log.e("@@@@openTIME12", "==>${venderTime.openTime}")
                Log.e("@@@@closeTIME12", "==>${venderTime.closeTime}")

                // Expects times written as "hh:mm AM" with one space: index 1 is the marker and
                // index 0 is the clock text.
                val vendorOpenTimeAmOrPm = venderTime.openTime.split(" ")[1]
                val vendorCloseTimeAmOrPm = venderTime.closeTime.split(" ")[1]
                val vendorOpenAmOrPmValue = venderTime.openTime.split(" ")[0]
                val vendorCloseAmOrPmValue = venderTime.closeTime.split(" ")[0]

                Log.e("@vendorOpenTimeAmOrPm", "==>$vendorOpenTimeAmOrPm")
                Log.e("@vendorCloseTimeAmOrPm", "==>$vendorCloseTimeAmOrPm")
                Log.e("@vendorOpenAmOrPmValue", "==>$vendorOpenAmOrPmValue")
                Log.e("@vendorCloseAmOrPmValue", "==>$vendorCloseAmOrPmValue")


                Log.e("@@@@openTIME24", "==>$vendorOpenTime24")
                Log.e("@@@@closeTIME24", "==>$vendorCloseTime24")

                // English formatting keeps the device marker as AM or PM so that it can be matched
                // against the vendor markers.
                val formatterForDevTime = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
                val calendar = Calendar.getInstance()

                val timeCurrent12 = formatterForDevTime.format(calendar.time)

                val deviceTimeAmOrPm = timeCurrent12.split(" ")[1]
                val deviceTimeAmOrPmValue = timeCurrent12.split(" ")[0]
                // Zero-padded HH:mm strings sort in the same order as the times they hold, which
                // the string comparisons below rely on.
                val deviceTime24 = SimpleDateFormat("HH:mm").format(calendar.time)

                Log.e("@deviceTimeAmOrPm", "==>$deviceTimeAmOrPm")
                Log.e("@deviceTimeAmOrPmValue", "==>$deviceTimeAmOrPmValue")


                // Morning hours that run past midnight, such as 11:00 AM to 12:00 AM, take the
                // last branch.
                if (vendorOpenTimeAmOrPm.equals("am", true) &&
                    vendorCloseTimeAmOrPm.equals("am", true) && vendorOpenTime24 < vendorCloseTime24
                ) {
                    // With both times in the morning, any PM device time is closed; otherwise the
                    // device's 12-hour text is compared with the opening and closing text, and the
                    // vendor is closed at or after closing or at or before opening. compareTo
                    // returns a plain Int, so both lets always run and the !! only unwraps the
                    // Boolean.
                    isCloseRestro = if (deviceTimeAmOrPm.equals("pm", true)) {
                        true
                    } else {
                        deviceTimeAmOrPmValue.compareTo(vendorCloseAmOrPmValue)
                            ?.let {
                                deviceTimeAmOrPmValue.compareTo(
                                    vendorOpenAmOrPmValue
                                )
                                    ?.let { it1 ->
                                        it.compareTo(0) >= 0 ||
                                                it1.compareTo(0) <= 0
                                    }
                            }!!
                    }
                } else if (vendorOpenTimeAmOrPm.equals("pm", true) && vendorCloseTimeAmOrPm.equals(
                        "pm",
                        true
                    )
                ) {
                    // With both times in the afternoon, an AM device time is closed; otherwise the
                    // vendor is closed outside the window. For 12:00 PM to 11:00 PM at 15:30,
                    // "15:30" is before "23:00" and after "12:00", so it stays open.
                    isCloseRestro = if (deviceTimeAmOrPm.equals("am", true)) {
                        true
                    } else {
                        deviceTime24.compareTo(vendorCloseTime24)
                            ?.let {
                                deviceTime24.compareTo(
                                    vendorOpenTime24
                                )
                                    ?.let { it1 ->
                                        it.compareTo(0) >= 0 ||
                                                it1.compareTo(0) <= 0
                                    }
                            }!!
                    }
                } else if (vendorOpenTimeAmOrPm.equals("am", true) && vendorCloseTimeAmOrPm.equals(
                        "pm",
                        true
                    )
                ) {

                    val formatterForDevTime24 = SimpleDateFormat("HH:mm")
                    val calendar24 = Calendar.getInstance()

                    val timeCurrent24 = formatterForDevTime24.format(calendar24.time)

                    Log.e("@@@@timeCurrent12", "==>$timeCurrent12")
                    Log.e("@@@@timeCurrent24", "==>$timeCurrent24")

                    // Splits the current time and both vendor times into integer hours and minutes
                    // for the boundary checks below.
                    val timeArray = timeCurrent24.split(":")

                    val hr = timeArray[0].toInt()
                    val min = timeArray[1].toInt()


                    val timeOpenArray = vendorOpenTime24.split(":")

                    val openHr = timeOpenArray[0].toInt()
                    val openMin = timeOpenArray[1].toInt()

                    val timeCloseArray = vendorCloseTime24.split(":")

                    val closeHr = timeCloseArray[0].toInt()
                    val closeMin = timeCloseArray[1].toInt()

                    // Open only for hours strictly between the opening and closing hour,
                    // otherwise the minutes decide at the boundary hours
                    isCloseRestro = if (openHr + 1 > hr || closeHr <= hr) {
                        // Example for 10:30 AM to 09:15 PM (openHr 10, openMin 30, closeHr 21,
                        // closeMin 15): at 10:20, 20 < 30 gives closed; at 15:00 neither hour test
                        // holds, so it is open; at 21:20, 20 > 15 gives closed; at 08:00 it
                        // reaches true, closed.
                        if (hr == openHr) {
                            min < openMin
                        } else if (hr == closeHr) {
                            min > closeMin
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                } else {
                    // Covers every other marker pair, such as PM opening with AM closing, using
                    // 24-hour times: closed only from closing up to opening.
                    isCloseRestro = deviceTime24.compareTo(vendorCloseTime24)
                        ?.let {
                            // Example for 06:00 PM to 02:00 AM (18:00 and 02:00): at 10:00,
                            // "10:00" is at or after "02:00" and at or before "18:00", so it is
                            // closed; at 20:00 it is past opening, so it is open.
                            deviceTime24.compareTo(
                                vendorOpenTime24
                            )
                                ?.let { it1 ->
                                    it.compareTo(0) >= 0 &&
                                            it1.compareTo(0) <= 0
                                }
                        }!!
                }
            }
        }
        // A true result means closed, and onBindViewHolder then makes tv_close visible.
        return isCloseRestro
    }

}

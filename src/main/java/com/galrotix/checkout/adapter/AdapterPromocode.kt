/*
 * Shows promo codes as a list of cards with code, description, naira caps and a validity range,
 * and reports taps on a card's apply button back to the host through MyInterface. RecyclerView has
 * onCreateViewHolder inflate a card and cache its views in MyViewHolder, then onBindViewHolder
 * fills the card from the Code at that index, using dateFormator to turn server UTC timestamps
 * into readable text.
 */
package com.galrotix.checkout.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.checkout.R
import com.galrotix.checkout.model.promo.Code
import com.google.android.material.textview.MaterialTextView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.TimeZone

class AdapterPromocode(
    val myInterface: MyInterface,
    private val promoCodeList: ArrayList<Code>
) : RecyclerView.Adapter<AdapterPromocode.MyViewHolder>() {

    /**
     * Holds the parent's context from the latest onCreateViewHolder call; it stays null until the
     * first card is created.
     */
    var context: Context? = null
    class MyViewHolder(totalView: View) : RecyclerView.ViewHolder(totalView) {
        /**
         * Each view is looked up once per holder; the cast throws if the layout lacks the id or
         * holds another view type.
         */
        internal var linTotal: LinearLayoutCompat=totalView.findViewById<View>(R.id.linTotal) as LinearLayoutCompat
        internal var mtvPromoCode: MaterialTextView=totalView.findViewById<View>(R.id.mtvPromoCode) as MaterialTextView
        internal var mtvPromoConditions: MaterialTextView=totalView.findViewById<View>(R.id.mtvPromoConditions) as MaterialTextView
        internal var mtvPromoCodeDesc: MaterialTextView=totalView.findViewById<View>(R.id.mtvPromoCodeDesc) as MaterialTextView
        internal var mtvPromoCodeMax: MaterialTextView=totalView.findViewById<View>(R.id.mtvPromoCodeMax) as MaterialTextView
        internal var mtvPromoCodeMin: MaterialTextView=totalView.findViewById<View>(R.id.mtvPromoCodeMin) as MaterialTextView
        internal var atvApplyPromo:AppCompatTextView=totalView.findViewById<View>(R.id.atvApplyPromo) as AppCompatTextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_promo_code, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return promoCodeList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val code = promoCodeList[position]
        // The position is read at tap time rather than captured at bind, so it follows later
        // moves; the command passed is always empty.
        holder.atvApplyPromo.setOnClickListener {
            myInterface.onCustomClick(
                "",
                holder.getAdapterPosition()
            )
        }
        holder.mtvPromoCode.text=code.promoCode.toString()
        // Caps are appended as they are after the naira sign, with no rounding or digit grouping.
        holder.mtvPromoCodeMax.text="\u20A6"+code.promoCodeAmountMaxCap
        holder.mtvPromoCodeMin.text="\u20A6"+code.promoCodeAmountMinCap
        // A missing or unparseable date comes back as an empty string, so the text can show a
        // blank on either side of "to".
        holder.mtvPromoConditions.text="Valid from ${dateFormator(code.fromDate)+" to "+dateFormator(code.toDate)}"
        holder.mtvPromoCodeDesc.text=code.promoCodeDesciption.toString()

    }

    interface MyInterface {
        fun onCustomClick(command: String, position: Int)
    }
    private fun dateFormator(serverDate: String?): String {
        val srcDf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        srcDf.setTimeZone(TimeZone.getTimeZone("UTC"))

        return if (serverDate != null) {
            try {
                val date: Date? = srcDf.parse(serverDate)
                val DateFormat = SimpleDateFormat("d").format(date)
                var sdf :SimpleDateFormat

                if (DateFormat.endsWith("1") && !DateFormat.endsWith("11"))
                    sdf = SimpleDateFormat("dd MMM yyyy , hh:mm aaa")
                else if (DateFormat.endsWith("2") && !DateFormat.endsWith("12"))
                    sdf = SimpleDateFormat("dd MMM yyyy , hh:mm aaa")
                else if (DateFormat.endsWith("3") && !DateFormat.endsWith("13"))
                    sdf = SimpleDateFormat("dd MMM yyyy , hh:mm aaa")
                else sdf = SimpleDateFormat("dd MMM yyyy , hh:mm aaa")

                // The output pattern sets no time zone, so the UTC instant is shown in the
                // device's default zone as day, short month, year and a 12-hour time with an AM or
                // PM marker.
                sdf.format(date).toString()
            } catch (e: ParseException) {
                ""
            }
        } else {
            ""

        }

    }
}

/*
 * Groupie list item that fills the deliverycompanycard layout with one delivery company's name,
 * time, distance and price.
 */
package com.galrotix.checkout.fragment

import android.widget.TextView
import com.galrotix.checkout.R
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class DeliveryCompanies(
    val company: String,
    val distance:Double, val price:Int, val time:Int):
    Item<GroupieViewHolder>(
    ) {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {

        viewHolder.itemView.findViewById<TextView>(R.id.tv_delivery_company_name).text = company

        viewHolder.itemView.findViewById<TextView>(R.id.tv_delivery_time).text = "Delivery time: $time Mins"


        // A Double prints with its decimal part, so distance 3.0 shows as "Distance 3.0km".
        viewHolder.itemView.findViewById<TextView>(R.id.tv_distance).text = "Distance $distance" + "km"


        // price is an Int, so 1500 prints with no decimals after the currency sign.
        viewHolder.itemView.findViewById<TextView>(R.id.tv_price).text = "Price " + "\u20A6$price"

    }
    override fun getLayout(): Int {
        return R.layout.deliverycompanycard
    }
}

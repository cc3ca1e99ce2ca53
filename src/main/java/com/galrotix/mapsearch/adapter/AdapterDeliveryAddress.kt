/*
 * Binds each Addres to a row that shows its type, a comma-joined address and the phone, and marks
 * the row that matches selected. Row taps and delete taps are reported through MyInterface as a
 * command string plus the row's current adapter position.
 */
package com.galrotix.mapsearch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galrotix.mapsearch.R
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres

/**
 * The saved delivery addresses, the selected one marked. A row tap sends "SELECT", its delete
 * control "DELETE". Guests' addresses have no id, so theirs are matched by type.
 */
class AdapterDeliveryAddress(
    var myInterface: MyInterface,
    var addresses: ArrayList<Addres>,
    var selected: Addres,
    var isGuest: Boolean
) : RecyclerView.Adapter<AdapterDeliveryAddress.ViewHolder>() {

    interface MyInterface {
        fun onCustomClick(command: String, position: Int)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAddressType: TextView = view.findViewById(R.id.tvAddressType)
        val tvFullAddress: TextView = view.findViewById(R.id.tvFullAddress)
        val tvAddressPhone: TextView = view.findViewById(R.id.tvAddressPhone)
        val tvDeleteAddress: View = view.findViewById(R.id.tvDeleteAddress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_delivery_address, parent, false))

    override fun getItemCount(): Int = addresses.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = addresses[position]
        holder.tvAddressType.text = address.addressType
        // Empty parts are dropped before joining. houseNo "12", fullAddress "Main St" and an empty
        // landMark give "12, Main St", with no trailing comma.
        holder.tvFullAddress.text = listOf(address.houseNo, address.fullAddress, address.landMark).filter { it.isNotEmpty() }.joinToString(", ")
        holder.tvAddressPhone.text = address.countryCode + " " + address.phone
        // For guests the match is by type alone, so every address sharing the selected type shows
        // as selected.
        holder.itemView.isSelected = if (isGuest) address.addressType == selected.addressType else address.id == selected.id
        // adapterPosition is read when the click happens, not when the row is bound, so the
        // reported index follows later inserts and removals. It can be NO_POSITION (-1) while a
        // layout is pending.
        holder.itemView.setOnClickListener { myInterface.onCustomClick("SELECT", holder.adapterPosition) }
        holder.tvDeleteAddress.setOnClickListener { myInterface.onCustomClick("DELETE", holder.adapterPosition) }
    }
}

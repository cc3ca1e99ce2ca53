/*
 * Lists banks by name and, when a row is tapped, hands that bank's type string to the host through
 * MyItemInterface rather than the row's position.
 */
package com.galrotix.checkout.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.checkout.R
import com.galrotix.checkout.model.ussdbanklist.Allbank
import java.util.ArrayList

class AdapterUSSDList(
    val allbanks: ArrayList<Allbank>,
    private val myParentInterface: MyItemInterface
) : RecyclerView.Adapter<AdapterUSSDList.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bank_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = allbanks.size

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // The listener closes over the position given at bind time, so it reports the entry that
        // sat at that index when the row was bound.
        holder.llSelect.setOnClickListener {
            myParentInterface.onItemClickSelect(allbanks[position].type)
        }

        // Only the bank name is shown; the type stays hidden and serves solely as the click
        // payload.
        holder.tv_bank_name.text = allbanks[position].bank
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llSelect: LinearLayoutCompat = itemView.findViewById(R.id.llSelect)
        val tv_bank_name: AppCompatTextView = itemView.findViewById(R.id.tv_bank_name)
    }

    interface MyItemInterface {
        fun onItemClickSelect(type: String)
    }
}

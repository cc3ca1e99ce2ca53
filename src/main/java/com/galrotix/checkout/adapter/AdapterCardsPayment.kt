/*
 * Lists saved payment cards in a RecyclerView, each row showing a masked card number and expiry
 * taken from the card's authorization data. A tap reports only the row index through
 * MyItemInterface. The receiver must therefore look the card up in the same response_data list
 * that this adapter shows.
 */
package com.galrotix.checkout.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.checkout.R
import com.galrotix.checkout.model.cardlist.ResponseData

class AdapterCardsPayment(
    val response_data: ArrayList<ResponseData>,
    private val myParentInterface: MyItemInterface
) :
    RecyclerView.Adapter<AdapterCardsPayment.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val root = LayoutInflater.from(parent.context).inflate(R.layout.item_cards_payment, parent, false)
        return ViewHolder(root)
    }

    override fun getItemCount(): Int {
        return response_data.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.llSelect.setOnClickListener {
            // Sends the index captured when the row was bound, so the list's order must stay in
            // step with what is shown.
            myParentInterface.onItemClickSelect(position)
        }
        // Only the last four digits appear; a last4 of "4242" makes the row read "XXXX XXXX XXXX
        // 4242".
        holder.tvCardNumber.text ="XXXX XXXX XXXX "+ response_data[position].authorization.last4
        // Month and year are joined exactly as stored, so "09" and "2030" give "09/2030".
        holder.tvExpire.text = response_data[position].authorization.exp_month+"/"+ response_data[position].authorization.exp_year

    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val llSelect: LinearLayoutCompat = itemView.findViewById(R.id.llSelect)
        val tvCardNumber: AppCompatTextView = itemView.findViewById(R.id.tvCardNumber)
        val tvExpire: AppCompatTextView = itemView.findViewById(R.id.tvExpire)
    }

    interface MyItemInterface {
        fun onItemClickSelect(position: Int)
    }
}

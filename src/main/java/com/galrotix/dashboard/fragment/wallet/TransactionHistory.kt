/*
 * Shows one wallet transaction as a Groupie list row. Groupie inflates the layout named by
 * getLayout, then calls bind, which fills in the amount, a fixed status, a purpose label and
 * amount colour chosen by transaction type, and a date-time built from the timestamp string.
 */
package com.galrotix.dashboard.fragment.wallet

import android.graphics.Color
import android.widget.TextView
import com.galrotix.dashboard.R
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class TransactionHistory(val amount:Int, val transactionType:String, val createdAt:String):Item<GroupieViewHolder>(){
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // The whole-number amount gets the naira sign in front, so 500 shows as "₦500".
        viewHolder.itemView.findViewById<TextView>(R.id.tv_amount_main).text="₦"+amount.toString()
        viewHolder.itemView.findViewById<TextView>(R.id.tv_payment_status).text="COMPLETED"
        // The match is case-sensitive, so "Debit" does not match here and falls through to the
        // Refunds branch.
        if (transactionType.equals("debit")){
            viewHolder.itemView.findViewById<TextView>(R.id.tv_purpose).text="Wallet Debit"
            viewHolder.itemView.findViewById<TextView>(R.id.tv_amount_main).setTextColor(Color.parseColor("#F00A0A"))
        }else if(transactionType.equals("credit")){
            viewHolder.itemView.findViewById<TextView>(R.id.tv_amount_main).setTextColor(Color.parseColor("#27B211"))
            viewHolder.itemView.findViewById<TextView>(R.id.tv_purpose).text="Wallet Deposit"
        }else if (transactionType.equals("promo")){
            viewHolder.itemView.findViewById<TextView>(R.id.tv_amount_main).setTextColor(Color.parseColor("#27B211"))
            viewHolder.itemView.findViewById<TextView>(R.id.tv_purpose).text="Promo"
        }else{
            viewHolder.itemView.findViewById<TextView>(R.id.tv_amount_main).setTextColor(Color.parseColor("#27B211"))
            viewHolder.itemView.findViewById<TextView>(R.id.tv_purpose).text="Refunds"
        }

        // Drop the fractional seconds, then show the date and time parts separated by a space
        val newValne=createdAt.split(".")
        // createdAt must contain a "T" before any "." so that newVal has two parts; the part
        // before the T becomes the date and the part after it becomes the time.
        val newVal:Array<String> =newValne[0].split("T").toTypedArray()
        viewHolder.itemView.findViewById<TextView>(R.id.tv_date).text=newVal[0]+" "+newVal[1]

    }

    override fun getLayout(): Int {

        return R.layout.transaction_history
    }
}

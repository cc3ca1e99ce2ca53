/*
 * Shows each extra of an order as a row with its trimmed name, an "X n" quantity and the line
 * total in naira. Rows are inflated from adapter_extra and filled from extraList by position.
 */
package com.ecommerce.myaccount.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.model.orderdetail.OrderExtra

class MenuExtraAdapter(
    private val myParentInterface: MyItemInterface,
    private val extraList: List<OrderExtra>
) : RecyclerView.Adapter<MenuExtraAdapter.ViewHolder>() {

    interface MyItemInterface {
        fun onItemClick(position: Int, value: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_extra, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return extraList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val extraItem = extraList[position]
        holder.tvExtraItemName.text = extraItem.itemName.trim()
        holder.tvQuantity.text = "X ${extraItem.quantity}"
        // The total is quantity times unit price at two decimals, so 3 × 150.5 gives "₦451.50".
        holder.tvExtraItemRate.text = "₦" + String.format(
            "%.2f",
            extraItem.quantity * extraItem.price
        )
    }

    /**
     * Holds the three text views, looked up once from the row layout so that binding only sets
     * their text.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvExtraItemName: AppCompatTextView = itemView.findViewById(R.id.tvExtraItemName)
        val tvQuantity: AppCompatTextView = itemView.findViewById(R.id.tvQuantity)
        val tvExtraItemRate: AppCompatTextView = itemView.findViewById(R.id.tvExtraItemRate)
    }
}

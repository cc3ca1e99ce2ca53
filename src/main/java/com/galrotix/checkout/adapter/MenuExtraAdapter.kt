/*
 * Shows the extras chosen for a cart item, one row each with a trimmed name, a quantity and a
 * naira price. Rows are read-only: the adapter only displays the list it is given and sets no
 * click handling on them.
 */
package com.galrotix.checkout.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.checkout.R
import studios.codelight.smartloginlibrary.cart.ItemExtraCart

class MenuExtraAdapter(private val myParentInterface: MyItemInterface,
                       private val extraList:List<ItemExtraCart>)
    : RecyclerView.Adapter<MenuExtraAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuExtraAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_extra, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount():Int = extraList.size

    override fun onBindViewHolder(holder: MenuExtraAdapter.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val itemExtra = extraList[position]
        holder.tvExtraItemName.text = itemExtra.itemName.trim()
        // The quantity gets an "X " prefix, so a quantity of 3 reads "X 3".
        holder.tvQuantity.text = "X "+itemExtra.quantity
        // The price is rounded to two decimals using the default locale, so 12.5 shows as ₦12.50,
        // and some locales put a comma in place of the point.
        holder.tvExtraItemRate.text = "\u20A6"+String.format("%.2f",itemExtra.price )
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val tvExtraItemName : AppCompatTextView = itemView.findViewById(R.id.tvExtraItemName)
        val tvQuantity : AppCompatTextView = itemView.findViewById(R.id.tvQuantity)
        val tvExtraItemRate : AppCompatTextView = itemView.findViewById(R.id.tvExtraItemRate)
    }

    interface MyItemInterface {
        fun onItemClick(position: Int, value: String)
    }
}

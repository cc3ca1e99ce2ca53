/*
 * Shows one row per option group of a cart item, each naming the chosen option. RecyclerView
 * inflates rows in onCreateViewHolder, and onBindViewHolder picks the name to show by scanning
 * that group's option list.
 */
package com.galrotix.checkout.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.checkout.R
import studios.codelight.smartloginlibrary.cart.ItemOptionCart

class MenuOptionAdapter(private val myParentInterface: MyItemInterface,
                        private val extraList: List<ItemOptionCart>)
    : RecyclerView.Adapter<MenuOptionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuOptionAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_option, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount():Int = extraList.size

    /**
     * Each active option overwrites the text, so the last active one is what shows. With no active
     * option, the text is left empty.
     */
    override fun onBindViewHolder(holder: MenuOptionAdapter.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val itemOption = extraList[position]
        val optionItem = itemOption.arrOptions
        // Clearing first matters because holders are recycled; without it, a group with no active
        // option would keep the name from the row last bound to this holder.
        holder.optionItemName.text = ""
        for (option in optionItem) {
            // Comparing with true means only a true flag counts; any other value leaves the text
            // unchanged.
            if (option.isActive == true) {
                holder.optionItemName.text = option.name
            }
        }
    }

    inner class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val optionItemName : AppCompatTextView = itemView.findViewById(R.id.optionItemName)

    }

    interface MyItemInterface {
        fun onItemClick(position: Int, value: String)
    }
}

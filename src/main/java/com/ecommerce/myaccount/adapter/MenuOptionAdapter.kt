/*
 * Binds a fixed list of ItemOption entries to RecyclerView rows, one row per entry, each with one
 * text view from adapter_option. The row count is the list's size, and each bind reads the entry
 * at the bound position.
 */
package com.ecommerce.myaccount.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.model.orderdetail.ItemOption

class MenuOptionAdapter(
    private val myParentInterface: MyItemInterface,
    private val extraList: List<ItemOption>
) :
    RecyclerView.Adapter<MenuOptionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_option, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return extraList.size
    }

    /**
     * If several options in the item are active, the last active one's name is shown; if none is
     * active, the text is left empty.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val objectValue = extraList[position]
        // Holders are reused across positions, so clearing first keeps an earlier row's name from
        // showing when this entry has no active option.
        holder.optionItemName.text = ""
        for(option in objectValue.arrOptions) {
            if(option.isActive)
            holder.optionItemName.text = option.name
        }
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val optionItemName: AppCompatTextView = itemView.findViewById(R.id.optionItemName)
    }

    interface MyItemInterface {
        fun onItemClick(position: Int, value: String)
    }
}

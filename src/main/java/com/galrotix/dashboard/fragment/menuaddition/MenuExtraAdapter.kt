/*
 * Lists a menu item's extras in a RecyclerView, one row per ItemExtra, with a checkbox, a name, a
 * quantity stepper and a line price. Each row's handlers write straight back into the ItemExtra
 * objects of the list that was passed in, so the caller can read isActive and quantity from that
 * same list afterwards. The shown price is quantity times the extra's price, with two decimals
 * after a currency sign.
 */
package com.galrotix.dashboard.fragment.menuaddition

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.galrotix.dashboard.R
import com.galrotix.dashboard.model.venderdetail.ItemExtra

/**
 * Holds the list it is given and edits its items in place rather than keeping its own state.
 */
class MenuExtraAdapter(
    private val myParentInterface: MyItemInterface,
    private val extraList: List<ItemExtra>
) : RecyclerView.Adapter<MenuExtraAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_menu_extra_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = extraList.size

    /**
     * The click handlers look up the item through holder.adapterPosition when they run, not
     * through the bound position, so they act on whichever extra the recycled row shows at that
     * moment.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val extras = extraList[position]

        holder.chkMenuExtra.isChecked = extras?.isActive!!
        holder.tvExtraItemName.text = extras.itemName.trim()

        holder.chkMenuExtra.setOnCheckedChangeListener { buttonView, isChecked ->
            extraList[holder.adapterPosition].isActive = isChecked
        }

        holder.tvMinus.setOnClickListener {
            // Quantity never drops below 1 from this button: at 2 with price 150.0, a tap gives 1
            // and shows 150.00, while at 1 a prompt is shown instead.
            if (extraList[holder.adapterPosition].quantity > 1) {
                extraList[holder.adapterPosition].quantity = extras.quantity - 1
                holder.tvQuantity.text = extraList[holder.adapterPosition].quantity.toString()
                holder.tvExtraItemRate.text =
                    "\u20A6" + String.format(
                        "%.2f",
                        extraList[holder.adapterPosition].quantity.toDouble() * extras?.price!!
                    )
            }else{
                Common.Prompt.showOk(
                    holder.tvMinus.context,
                    "Foodly Alert!",
                    "Minimum Quantity should be 1",
                    R.string.prompt_ok_text,
                    object : Common.Prompt.OnClickListener {
                        override fun onClick(isPositiveClick: Boolean?) {
                            // Nothing to do when the prompt is dismissed
                        }
                    })
            }
        }

        // There is no upper limit: from 1 with price 150.0, a tap gives 2 and shows 300.00.
        holder.tvPlus.setOnClickListener {
            extraList[holder.adapterPosition].quantity += 1
            holder.tvQuantity.text = extraList[holder.adapterPosition].quantity.toString()
            holder.tvExtraItemRate.text =
                "\u20A6" + String.format(
                    "%.2f",
                    extraList[holder.adapterPosition].quantity.toDouble() * extras?.price!!
                )
        }

        // A zero quantity is stored back into the model as 1 on bind, so every shown extra starts
        // at one or more and the minus rule above holds.
        if (extraList[holder.adapterPosition].quantity == 0) extraList[holder.adapterPosition].quantity =
            1
        holder.tvQuantity.text = extraList[holder.adapterPosition].quantity.toString()
        holder.tvExtraItemRate.text =
            "\u20A6" + String.format("%.2f", extraList[holder.adapterPosition].quantity.toDouble() * extras.price)
    }

    /**
     * Looks up the row's views once per inflated layout, so each bind reuses them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val chkMenuExtra: AppCompatCheckBox = itemView.findViewById(R.id.chkMenuExtra)
        val tvExtraItemName: AppCompatTextView = itemView.findViewById(R.id.tvExtraItemName)

        val tvMinus: AppCompatTextView = itemView.findViewById(R.id.tvMinus)
        val tvQuantity: AppCompatTextView = itemView.findViewById(R.id.tvQuantity)
        val tvPlus: AppCompatTextView = itemView.findViewById(R.id.tvPlus)

        val tvExtraItemRate: AppCompatTextView = itemView.findViewById(R.id.tvExtraItemRate)
    }

    /**
     * Callback contract for the hosting screen, taking a row position and a string value.
     */
    interface MyItemInterface {
        fun onItemClick(position: Int, value: String)
    }


}

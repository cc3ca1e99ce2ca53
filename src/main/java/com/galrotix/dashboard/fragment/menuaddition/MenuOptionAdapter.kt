/*
 * Shows each ItemOption as a titled row with a RadioGroup, building one RadioButton per option on
 * every bind. Checking a button marks that option active and all of its siblings inactive, writing
 * directly into the caller's ItemOption objects. This keeps a single active choice per group in
 * the data as well as on screen.
 */
package com.galrotix.dashboard.fragment.menuaddition

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.dashboard.R
import com.galrotix.dashboard.model.venderdetail.ItemOption

class MenuOptionAdapter(
    private val myParentInterface: MyItemInterface,
    private val extraList: List<ItemOption>
) : RecyclerView.Adapter<MenuOptionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.add_option_cat_recycler, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = extraList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val extras = extraList[position]

        holder.optionItemName.text = extras.optionTitle

        // The listener is detached first so that clearing the recycled group does not run the
        // previous bind's listener against the old row's options.
        holder.grpOptionItem.setOnCheckedChangeListener(null)
        holder.grpOptionItem.clearCheck()
        // A recycled row still holds the previous row's buttons, so they are removed before the
        // new ones are added.
        holder.grpOptionItem.removeAllViews()

        holder.grpOptionItem.setOnCheckedChangeListener { _, checkedId ->
            val radioButton: RadioButton = holder.grpOptionItem.findViewById(checkedId)
            // Button ids are (position + 1) * 100 + option index
            val idx = radioButton.id % 100
            // For example, position 1 gives ids 200, 201, 202…, so id 202 maps to index 2. This
            // only holds while a row has fewer than 100 options.
            // Only the checked option of the group stays chosen
            extras.arrOptions.forEach { it.isActive = false }
            extras.arrOptions[idx].isActive = radioButton.isChecked
        }

        // Ids start at (position + 1) * 100, so they stay above zero and differ between rows, and
        // the listener can recover the option index from them.
        var itemIdx = (position + 1) * 100
        extras.arrOptions.forEachIndexed { _, arrOption ->
            val radioButton = RadioButton(holder.optionItemName.context)
            radioButton.id = itemIdx
            radioButton.text = arrOption.name
            itemIdx++
            holder.grpOptionItem.addView(radioButton)
            // The listener is already attached, so check() runs it, which resets all options and
            // sets this one active. If several options arrive active, only the last of them stays
            // active.
            if (arrOption.isActive) holder.grpOptionItem.check(radioButton.id)

        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val grpOptionItem: RadioGroup = itemView.findViewById(R.id.grpOptionItem)
        val optionItemName: AppCompatTextView = itemView.findViewById(R.id.optionItemName)
    }

    interface MyItemInterface {
        fun onItemClick(position: Int, value: String)
    }


}

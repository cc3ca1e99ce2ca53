/*
 * Renders one collapsible group of a sectioned RecyclerView: a header row with the title and arrow
 * icons, and item rows showing LeftMenuList names. The isExpanded flag is the shared state.
 * getContentItemsTotal reports zero rows while it is false, and the header's arrows and background
 * follow it. Clicks go out through ClickListener. The section never changes isExpanded itself, so
 * whatever toggles it must also notify the adapter for the rows to appear or disappear.
 */
package com.galrotix.navigationdrawer.headerrecycler

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.navigationdrawer.R
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class ExpandableContactsSection(
    val title: String,
    private val list: List<LeftMenuList>,
    private val clickListener: ClickListener
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.section_item)
        .headerResourceId(R.layout.section_header)
        .build()
) {

    /**
     * Starts false, so each section first shows only its header row.
     */
    var isExpanded = false

    interface ClickListener {
        fun onHeaderRootViewClicked(section: ExpandableContactsSection)
        fun onItemRootViewClicked(section: ExpandableContactsSection, itemAdapterPosition: Int)
    }

    /**
     * Example: with three entries the adapter sees 3 item rows when expanded and 0 when collapsed.
     */
    override fun getContentItemsTotal(): Int {
        return if (isExpanded)
         return   list.size
        else
        return    0
    }

    /**
     * Unlike getContentItemsTotal, this gives the full entry count regardless of isExpanded.
     */
    fun  getSectionContentItemsTotal(): Int {
        return list.size
    }

  /**
   * position indexes the backing list directly, so an out-of-range value throws
   * IndexOutOfBoundsException.
   */
  fun   getSectionContentItemsByIndex(position: Int): String {
        return list[position].name
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder

        // Here position is used as an index into this section's own list.
        val list = list[position]
        itemHolder.tvItem.text = list.name

        // adapterPosition is read when the click happens, not at bind time, so the listener gets
        // the row's current position in the whole adapter.
        itemHolder.rootView.setOnClickListener {
            clickListener.onItemRootViewClicked(this@ExpandableContactsSection, itemHolder.adapterPosition)
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as HeaderViewHolder
        headerHolder.tvTitle.text = title

        // A section with no entries hides both arrows, since there is nothing to expand.
        if (this.list.isNotEmpty()) {
            headerHolder.imgArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp)
        } else {
            headerHolder.imgArrow.visibility = View.INVISIBLE
            headerHolder.imgLeftArrow.visibility = View.INVISIBLE
        }

        // An expanded header shows both arrows pointing down on the selected background color. A
        // collapsed one points right on a transparent background.
        if (isExpanded) {
            headerHolder.imgLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_18dp)
            headerHolder.imgArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_18dp)
            headerHolder.rootView.setBackgroundColor(
                ContextCompat.getColor(
                    headerHolder.rootView.context,
                    R.color.item_selected_background_color
                )
            )
        } else {
            headerHolder.imgLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp)
            headerHolder.rootView.setBackgroundColor(Color.TRANSPARENT)
            if (this.list.isNotEmpty()) {
                headerHolder.imgArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp)
            } else {
                headerHolder.imgArrow.visibility = View.INVISIBLE
            }
        }

        // The header passes the section itself, so the listener knows which group was tapped.
        headerHolder.rootView.setOnClickListener {
            clickListener.onHeaderRootViewClicked(this@ExpandableContactsSection)
        }
    }
}

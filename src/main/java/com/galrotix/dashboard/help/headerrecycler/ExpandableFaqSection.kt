/*
 * Builds one collapsible group for a sectioned RecyclerView adapter: a header row with the title
 * and two arrows, and one item row per string in the list. The adapter asks getContentItemsTotal
 * how many item rows to show, so isExpanded alone decides whether the items appear. Header and
 * item taps are passed to the ClickListener together with this section.
 */
package com.galrotix.dashboard.help.headerrecycler

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.dashboard.R
import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class ExpandableFaqSection(
    val title: String,
    private val list: List<String>,
    private val clickListener: ClickListener
) : Section(
    SectionParameters.builder()
        .itemResourceId(R.layout.section_item_faq)
        .headerResourceId(R.layout.section_header_faq)
        .build()
) {
    /**
     * Both the row count and the header binding read this. Changing it does not redraw anything
     * until the adapter rebinds the section.
     */
    var isExpanded: Boolean = false

    /**
     * With three strings this gives 0 while collapsed and 3 while expanded, so a collapsed section
     * shows only its header.
     */
    override fun getContentItemsTotal(): Int {
        return if (isExpanded)
            list.size
        else {
            0
        }
    }

    /**
     * Unlike getContentItemsTotal, this is always the full list size, whatever the expanded state.
     */
    fun getSectionContentItemsTotal(): Int {
        return list.size
    }

    /**
     * Throws for any position outside 0 until the list size.
     */
    fun getSectionContentItemsByIndex(position: Int): String {
        return list[position]
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return ItemViewHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemViewHolder
        // position is the index within this section's items, so it indexes list directly.
        val item = list[position]

        itemHolder.tvItem.text = item

        // Sends adapterPosition, read at click time, which is the row's place in the whole
        // adapter, not its index in list.
        itemHolder.rootView.setOnClickListener { v ->
            clickListener.onItemRootViewClicked(this@ExpandableFaqSection, itemHolder.adapterPosition)
        }
    }

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return HeaderViewHolder(view)
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        val headerHolder = holder as HeaderViewHolder
        headerHolder.tvTitle.text = title
        // Expanded headers get down arrows on both sides and a solid highlight colour. Collapsed
        // headers get right arrows and the selector background.
        if (isExpanded) {
            headerHolder.imgLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_18dp)
            headerHolder.imgRightArrow.setImageResource(R.drawable.ic_keyboard_arrow_down_black_18dp)
            val color = ContextCompat.getColor(
                headerHolder.rootView.context,
                R.color.item_selected_background_color
            )
            headerHolder.rootView.setBackgroundColor(color)
        } else {
            headerHolder.imgLeftArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp)
            val drawable = ContextCompat.getDrawable(headerHolder.rootView.context, R.drawable.selector_item)
            headerHolder.rootView.background = drawable
            // With no strings the right arrow is made invisible. INVISIBLE, unlike GONE, keeps its
            // space in the layout.
            if (list.isNotEmpty()) {
                headerHolder.imgRightArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black_18dp)
            } else {
                headerHolder.imgRightArrow.visibility = View.INVISIBLE
            }
        }
        // Nothing here changes isExpanded; the tap is only reported to the listener.
        headerHolder.rootView.setOnClickListener { v ->
            clickListener.onHeaderRootViewClicked(this@ExpandableFaqSection)
        }
    }

    /**
     * Both calls receive the section, so one listener can serve many sections.
     */
    interface ClickListener {
        fun onItemRootViewClicked(section: ExpandableFaqSection, itemAdapterPosition: Int)
        fun onHeaderRootViewClicked(section: ExpandableFaqSection)
    }
}

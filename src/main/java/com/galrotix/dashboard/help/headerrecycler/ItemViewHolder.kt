/*
 * Holds an item row and its text view, which is looked up once when the holder is built.
 */
package com.galrotix.dashboard.help.headerrecycler

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.navigationdrawer.R

class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val tvItem: TextView = rootView.findViewById(R.id.tvItem)
}

/*
 * Caches the single label view of a section item row, found once when the holder is built.
 */
package com.galrotix.navigationdrawer.headerrecycler

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.navigationdrawer.R

class ItemViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val tvItem: TextView = rootView.findViewById<View>(R.id.tvItem) as TextView
}

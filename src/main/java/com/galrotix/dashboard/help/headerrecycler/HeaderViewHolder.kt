/*
 * Holds the header row's title text and its two arrow images. They are looked up by id once, when
 * the holder is created, so each bind only sets their contents.
 */
package com.galrotix.dashboard.help.headerrecycler

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.navigationdrawer.R

class HeaderViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val tvTitle: TextView
    val imgRightArrow: ImageView
    val imgLeftArrow: ImageView

    init {
        tvTitle = rootView.findViewById(R.id.tvTitle)
        imgRightArrow = rootView.findViewById(R.id.imgRightArrow)
        imgLeftArrow = rootView.findViewById(R.id.imgLeftArrow)
    }
}

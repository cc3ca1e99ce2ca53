/*
 * Caches the title text and the two arrow images of a section header layout, looked up once per
 * holder; imgArrow holds the view with id imgRightArrow.
 */
package com.galrotix.navigationdrawer.headerrecycler

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.navigationdrawer.R

class HeaderViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val tvTitle: TextView = rootView.findViewById<View>(R.id.tvTitle) as TextView
    val imgArrow: ImageView = rootView.findViewById<View>(R.id.imgRightArrow) as ImageView
    val imgLeftArrow: ImageView = rootView.findViewById<View>(R.id.imgLeftArrow) as ImageView
}

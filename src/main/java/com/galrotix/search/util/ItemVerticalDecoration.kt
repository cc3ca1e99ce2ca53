package com.galrotix.search.util

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves the given number of pixels free below each item of a vertical list.
 */
class ItemVerticalDecoration(context: Context, private val offsetPx: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = offsetPx
    }
}

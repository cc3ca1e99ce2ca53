/*
 * Adds a fixed gap below every row of a RecyclerView, sized from a dimension resource.
 */
package com.galrotix.checkout

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Space of the given dimension below each row.
 */
class ItemVerticalDecoration(context: Context, @DimenRes spaceRes: Int) : RecyclerView.ItemDecoration() {
    /**
     * Resolved to whole pixels once, so an 8dp resource at density 2 gives 16.
     */
    private val space = context.resources.getDimensionPixelSize(spaceRes)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = space
    }
}

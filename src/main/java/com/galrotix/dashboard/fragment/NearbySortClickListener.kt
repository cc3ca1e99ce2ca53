/*
 * A click shows a popup menu anchored to the clicked view and filled from popup_nearby_sort. Menu
 * item taps go to a SortMenuItemClickListener built around this controller and its
 * DashboardFragment, and the fragment must be attached to an activity at that moment.
 */
package com.galrotix.dashboard.fragment

import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.galrotix.dashboard.R

internal class NearbySortClickListener(override val fragment: DashboardFragment) : SortMenuController,
        View.OnClickListener {
    override fun onClick(view: View) {
        val popupMenu = PopupMenu(this.fragment.activity!!, view)
        popupMenu.menuInflater.inflate(R.menu.popup_nearby_sort, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener(SortMenuItemClickListener(this))
        popupMenu.show()
    }
}

/*
 * Handles picks from the sort popup by storing a sort key on the dashboard fragment and reloading
 * the dashboard with it. Coordinates come from the selected delivery address when one is set;
 * otherwise they come from the latitude and longitude kept for the category. Items are matched on
 * their displayed title, so a renamed menu title no longer sorts.
 */
package com.galrotix.dashboard.fragment

import android.view.MenuItem

import androidx.appcompat.widget.PopupMenu

class SortMenuItemClickListener(private val controller: SortMenuController) : PopupMenu.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // The two branches make the same three checks and differ only in where latitude and
        // longitude come from.
        if (controller.fragment.selectedDeliveryAddress == null) {
            // For example, an item titled "Sort by Distance" sets valueSortBy to "DISTANCE" and
            // reloads. A title matching none of the three changes nothing.
            if (item.title == "Sort by Distance") {
                // The key is stored before dashboard is called so the fragment's saved order and
                // the requested order agree.
                controller.fragment.valueSortBy = "DISTANCE"
                controller.fragment.dashboard(controller.fragment.latUsedForCategory,
                        controller.fragment.lngUsedForCategory,
                        controller.fragment.valueSortBy)
            }
            if (item.title == "Sort by Popularity") {
                controller.fragment.valueSortBy = "POPULARITY"
                controller.fragment.dashboard(controller.fragment.latUsedForCategory,
                        controller.fragment.lngUsedForCategory,
                        controller.fragment.valueSortBy)
            }
            if (item.title == "Sort by Rating") {
                controller.fragment.valueSortBy = "RATING"
                controller.fragment.dashboard(controller.fragment.latUsedForCategory,
                        controller.fragment.lngUsedForCategory,
                        controller.fragment.valueSortBy)
            }
        } else {
            if (item.title == "Sort by Distance") {
                controller.fragment.valueSortBy = "DISTANCE"
                // The !! holds because this branch is reached only after the null check above.
                controller.fragment.dashboard(controller.fragment.selectedDeliveryAddress!!.latitude,
                        controller.fragment.selectedDeliveryAddress!!.longitude,
                        controller.fragment.valueSortBy)
            }
            if (item.title == "Sort by Popularity") {
                controller.fragment.valueSortBy = "POPULARITY"
                controller.fragment.dashboard(controller.fragment.selectedDeliveryAddress!!.latitude,
                        controller.fragment.selectedDeliveryAddress!!.longitude,
                        controller.fragment.valueSortBy)
            }
            if (item.title == "Sort by Rating") {
                controller.fragment.valueSortBy = "RATING"
                controller.fragment.dashboard(controller.fragment.selectedDeliveryAddress!!.latitude,
                        controller.fragment.selectedDeliveryAddress!!.longitude,
                        controller.fragment.valueSortBy)
            }
        }
        // Every item returns true, matched or not, so the click always counts as handled.
        return true
    }
}

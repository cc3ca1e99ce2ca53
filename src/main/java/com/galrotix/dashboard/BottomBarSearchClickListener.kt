/*
 * Handles a tap on the search tab. It sets the session flag, resets the bar, and tints the search
 * icon and label. It then pops to the nearest tab screen and opens search by deep link. No pop
 * options are given, so when search is already current a new search entry is pushed on top of it.
 */
package com.galrotix.dashboard

import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import studios.codelight.smartloginlibrary.UserSessionManager

class BottomBarSearchClickListener (private val activity: HMDashboardActivity): View.OnClickListener {
override fun onClick(v: View?) {
           UserSessionManager.setOrderSessionOrderTabDetection(activity, true)

        activity.delectBottamBar()
        val id = R.id.atvtSearch
        val icon = R.id.tab_search_icon
        (activity.bottomNavigationBar.findViewById<View>(icon) as ImageView)
                .setImageDrawable(activity.drawableTintColor(R.drawable.ic_bottom_bar_search, R.color.colorVectorIcon))
        val atvtSearch = activity.bottomNavigationBar.findViewById<View>(id) as AppCompatTextView
        // Posted so the text colour is applied on a later UI-thread pass, after this click
        // returns.
        atvtSearch.post(Runnable { atvtSearch.setTextColor(ContextCompat.getColor(activity, R.color.colorVectorIcon)) })

        // Stops at the first tab screen found while popping. For example, from Dashboard, Search,
        // Restaurant, one pop leaves Search current, and the new search opens above it.
        while (true) {
            if (activity.navController.getCurrentDestination()?.getId() ==
                    R.id.DashboardFragment) {break}
            if (activity.navController.getCurrentDestination()?.getId() ==
                    R.id.DashboardFragment) {break}
            if (activity.navController.getCurrentDestination()?.getId() ==
                    R.id.SearchFragment) {break}
            if (activity.navController.getCurrentDestination()?.getId() ==
                    R.id.MyOrdersFragment) {break}
            if (activity.navController.getCurrentDestination()?.getId() ==
                    R.id.MyAccountFragment) {break}
            if (activity.navController.getCurrentDestination()?.getId() ==
                    R.id.walletMainFragment) {break} else {
                activity.navController.popBackStack()
            }
        }
        // The query values go into the URI exactly as written, braces included, so the destination
        // receives screenName and ID as these literal strings.
        activity.navController.navigate(Uri.parse("search://search/?screenName={BottomBar}&ID={-1}"))

        }
    }

/*
 * Handles a tap on the orders tab. It sets the session flag, resets the bar through the activity,
 * and tints the orders icon and label. It then pops back to the nearest tab screen and opens the
 * orders screen by deep link. Tinting and navigation both go through the activity's shared bar
 * view and nav controller.
 */
package com.galrotix.dashboard

import android.net.Uri
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.navigation.NavOptions

import modularization.libraries.actions.Actions

import studios.codelight.smartloginlibrary.UserSessionManager

class BottomBarOrderClickListener (val activity: HMDashboardActivity): View.OnClickListener {
override fun onClick(v: View?) {
    UserSessionManager.setOrderSessionOrderTabDetection(activity, true)

    activity.delectBottamBar()
    val id = R.id.atvtOrder
    val icon = R.id.tab_order_icon
    (activity.bottomNavigationBar.findViewById<View>(icon) as ImageView)
            .setImageDrawable(activity.drawableTintColor(R.drawable.ic_bottom_bar_notes, R.color.colorVectorIcon))
    val atvtOrder = activity.bottomNavigationBar.findViewById<View>(id) as AppCompatTextView
    // The colour change is posted, so it runs on a later UI-thread pass after this handler
    // returns.
    atvtOrder.post(Runnable { atvtOrder.setTextColor(ContextCompat.getColor(activity, R.color.colorVectorIcon)) })

    // Unwinds the stack to whichever of the five tab screens is reached first. From Dashboard,
    // Orders, OrderDetail, one pop leaves Orders current and the loop stops there.
    while (true) {if (activity.navController.getCurrentDestination()?.getId() ==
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
    // The inclusive pop to MyOrdersFragment means a tap while orders is already current replaces
    // that screen instead of stacking a second copy.
    val navOptions = NavOptions.Builder().setPopUpTo(R.id.MyOrdersFragment, true).build()
    activity.navController.navigate(Uri.parse(Actions.myOrders),navOptions)
    }
}

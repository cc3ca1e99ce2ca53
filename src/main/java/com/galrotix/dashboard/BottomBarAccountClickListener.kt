/*
 * Handles a tap on the account tab of the bottom bar. It sets a session flag, resets the bar
 * through the activity, and highlights the account icon and label. It then unwinds navigation to
 * one of the top-level tab screens and opens the account screen by deep link. The activity
 * supplies the bar view, the nav controller and the tint helper, so it must be fully set up before
 * any tap arrives.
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

class BottomBarAccountClickListener(private val activity: HMDashboardActivity) : View.OnClickListener {
override fun onClick(v: View?) {
    UserSessionManager.setOrderSessionOrderTabDetection(activity, true)

    activity.delectBottamBar()
    val id = R.id.atvtAccount
    val icon = R.id.tab_my_account_icon
    (activity.bottomNavigationBar.findViewById<View>(icon) as ImageView)
            .setImageDrawable(activity.drawableTintColor(R.drawable.ic_bottom_bar_user, R.color.colorVectorIcon))
    val atvtAccount = activity.bottomNavigationBar.findViewById<View>(id) as AppCompatTextView
    // The label colour is set in a posted runnable, so it is applied on a later pass of the UI
    // thread rather than inside this click.
    atvtAccount.post {
        atvtAccount.setTextColor(ContextCompat.getColor(activity, R.color.colorVectorIcon))
    }
    // Pops one entry at a time until the current destination is a tab screen: dashboard, search,
    // orders, account or wallet. For example, a stack of Dashboard, Restaurant, Cart pops twice
    // and stops at Dashboard, and Account is then opened above it.
    while (true) {if (activity.navController.getCurrentDestination()?.getId() ==
            com.galrotix.dashboard.R.id.DashboardFragment) {break}
        if (activity.navController.getCurrentDestination()?.getId() ==
                com.galrotix.dashboard.R.id.DashboardFragment) {break}
        if (activity.navController.getCurrentDestination()?.getId() ==
                com.galrotix.dashboard.R.id.SearchFragment) {break}
        if (activity.navController.getCurrentDestination()?.getId() ==
                com.galrotix.dashboard.R.id.MyOrdersFragment) {break}
        if (activity.navController.getCurrentDestination()?.getId() ==
                com.galrotix.dashboard.R.id.MyAccountFragment) {break}
        if (activity.navController.getCurrentDestination()?.getId() ==
                com.galrotix.dashboard.R.id.walletMainFragment) {break} else {
            activity.navController.popBackStack()
        }
    }
    val navOptions = NavOptions.Builder().setPopUpTo(R.id.MyAccountFragment, true).build()
    // Navigated with options that pop an existing account screen, so it replaces rather than
    // stacks above it.
    activity.navController.navigate(Uri.parse(Actions.myAccount), navOptions)
}
}

/*
 * Handles a tap on the home tab. It sets the session flag, resets the bar, highlights the home
 * icon and label, then pops the back stack until the dashboard is current and reopens the
 * dashboard by deep link.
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

class BottomBarHomeClickListener(val activity: HMDashboardActivity) : View.OnClickListener {
override fun onClick(v: View?) {
    UserSessionManager.setOrderSessionOrderTabDetection(activity, true)

    activity.delectBottamBar()
    val id = R.id.atvtHome
    val icon = R.id.tab_home_icon

    (activity.bottomNavigationBar.findViewById<View>(icon) as ImageView)
            .setImageDrawable(activity.drawableTintColor(R.drawable.ic_bottom_bar_home, R.color.colorVectorIcon))
    val atvtHome = activity. bottomNavigationBar.findViewById<View>(id) as AppCompatTextView
    atvtHome.post(Runnable { atvtHome.setTextColor(ContextCompat.getColor(activity, R.color.colorVectorIcon)) })

    // Only the dashboard ends this loop, unlike the other tabs. From the wallet screen, for
    // example, entries keep popping until the dashboard is on top.
    while (true) {
        val currentDestinationId = activity.navController.currentDestination
        if (currentDestinationId != null && currentDestinationId.id ==
                R.id.DashboardFragment) {
            // The inclusive pop to the dashboard lets the new dashboard replace the one found, so
            // repeated home taps do not grow the stack.
            val navOptions: NavOptions = NavOptions.Builder()
                    .setPopUpTo(R.id.DashboardFragment, true)
                    .build()
            activity.navController.navigate(Uri.parse(Actions.dashBoard),navOptions)
            return
        } else {
            activity.navController.popBackStack()
        }
    }
}
}

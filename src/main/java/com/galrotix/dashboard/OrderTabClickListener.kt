/*
 * On a tap, sets the order-tab flag in the user session, calls the activity's delectBottamBar,
 * then recolours the orders icon and label with colorVectorIcon. It then pops the activity's
 * navController back stack until a top-level destination is current, and navigates to the orders
 * deep link. The listener keeps no state of its own: it works only through the activity's
 * bottomNavigationBar and navController, which must already be set up when a click arrives.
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

internal class OrderTabClickListener(private val activity: HMDashboardActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // The wallet tab listener sets the same flag to true, so the flag does not tell the two
        // tabs apart.
        UserSessionManager.setOrderSessionOrderTabDetection(activity, true)
        activity.delectBottamBar()
        activity.bottomNavigationBar.findViewById<ImageView>(R.id.tab_order_icon)
            .setImageDrawable(
                activity.drawableTintColor(
                    R.drawable.ic_bottom_bar_notes,
                    R.color.colorVectorIcon
                )
            )
        val textView=activity.bottomNavigationBar.findViewById<AppCompatTextView>(R.id.atvtOrder);
        // post queues the colour change on the view's message queue, so it runs after this click
        // handler and the calls above have returned, not at once.
        textView.post(object:Runnable{
            override fun run() {
                textView.setTextColor(ContextCompat.getColor(activity, R.color.colorVectorIcon))
            }
        })
        // Pop the back stack until one of the top-level destinations is reached
        while (true) {
            // Each pass stops at DashboardFragment, SearchFragment, MyOrdersFragment,
            // MyAccountFragment or walletMainFragment, and a null current destination matches none
            // of them; for example, with Dashboard, then Details, then Edit on the stack, two pops
            // happen and the loop stops at Dashboard.
            if (activity.navController.getCurrentDestination() != null && activity.navController
                    .getCurrentDestination()!!.getId() == R.id.DashboardFragment
            ) {
                break
            }
            if (activity.navController
                    .getCurrentDestination() != null && activity.navController
                    .getCurrentDestination()!!.getId() == R.id.DashboardFragment
            ) {
                break
            }
            if (activity.navController
                    .getCurrentDestination() != null && activity.navController
                    .getCurrentDestination()!!.getId() == R.id.SearchFragment
            ) {
                break
            }
            if (activity.navController
                    .getCurrentDestination() != null && activity.navController
                    .getCurrentDestination()!!.getId() == R.id.MyOrdersFragment
            ) {
                break
            }
            if (activity.navController
                    .getCurrentDestination() != null && activity.navController
                    .getCurrentDestination()!!.getId() == R.id.MyAccountFragment
            ) {
                break
            }
            if (activity.navController
                    .getCurrentDestination() != null && activity.navController
                    .getCurrentDestination()!!.getId() == R.id.walletMainFragment
            ) {
                break
            }
            // Only one entry is popped per pass, and the checks above run again against the new
            // current destination.
            activity.navController.popBackStack()
        }
        // The inclusive popUpTo removes any MyOrdersFragment entry and everything above it before
        // navigating; if the loop stopped at MyOrdersFragment, that entry is replaced by a new
        // one, so the stack never holds two.
        val builder = NavOptions.Builder().setPopUpTo(
            R.id.MyOrdersFragment,
            true
        ).build()
        // The orders screen is not reached by id: the string from Actions.myOrders is parsed and
        // matched against the graph's deep links.
        val uri = Uri.parse(Actions.myOrders)
        activity.navController.navigate(uri, builder)
    }
}

/*
 * Handles a tap on the wallet tab. It sets the user-session order-tab flag, calls the activity's
 * delectBottamBar, then recolours the wallet icon and label with colorVectorIcon. It then pops the
 * activity's navController back stack until a top-level destination is current, and navigates by
 * deep link to the wallet. Everything it touches belongs to the activity, so bottomNavigationBar
 * and navController must be ready before any click.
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

internal class WalletTabClickListener(private val activity: HMDashboardActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        // This is the same flag and value that the order tab listener sets.
        UserSessionManager.setOrderSessionOrderTabDetection(activity, true)
        activity.delectBottamBar()
        // The label is looked up before the icon changes, but its colour is only applied later in
        // the posted Runnable, after this handler returns.
        val textView=activity.bottomNavigationBar.findViewById<AppCompatTextView>(R.id.atvtWallet);
        activity.bottomNavigationBar.findViewById<ImageView>(R.id.tab_my_wallet_icon)
            .setImageDrawable(
                activity.drawableTintColor(
                    R.drawable.wallet_icon,
                    R.color.colorVectorIcon
                )
            )
        textView.post(object:Runnable{
            override fun run() {
                textView.setTextColor(ContextCompat.getColor(activity, R.color.colorVectorIcon))
            }
        })
        // Pop the back stack until one of the top-level destinations is reached
        while (true) {
            // The checks stop on DashboardFragment, SearchFragment, MyOrdersFragment,
            // MyAccountFragment or walletMainFragment, and a null current destination matches
            // none; for example, with Wallet, then Details on the stack, one pop happens and the
            // loop ends at walletMainFragment.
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
            // Each pass removes one entry, then the destination checks run again.
            activity.navController.popBackStack()
        }
        // The inclusive popUpTo clears walletMainFragment and anything above it before navigating;
        // when the loop has stopped on the wallet itself, that entry is dropped and a new one is
        // pushed, so the stack never holds two.
        val builder = NavOptions.Builder().setPopUpTo(
            R.id.walletMainFragment,
            true
        ).build()
        val uri = Uri.parse(Actions.myWallet)
        // The destination is resolved by matching the URI from Actions.myWallet against the
        // graph's deep links.
        activity.navController.navigate(uri, builder)
    }
}

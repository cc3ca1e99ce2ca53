/*
 * Responds to taps in the navigation drawer's expandable sections. A header with content items
 * toggles expansion and tells the adapter which rows appeared or vanished. A header without items
 * acts as a menu entry chosen by its title: it navigates, shows a rating dialog or does nothing,
 * then closes the drawer. Item taps are acted on only in the "Contact Us" section, where the row's
 * index inside the section picks FAQ, chat or call support. Both callbacks set the session
 * order-tab flag before any navigation.
 */
package com.galrotix.dashboard

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.navigation.NavOptions

import com.dailog.GeneralDialogFragment
import com.galrotix.dashboard.fragment.livechat2.chatlive.ChatActivity
import com.galrotix.dashboard.help.PermissionControllerActivity
import com.galrotix.navigationdrawer.headerrecycler.ExpandableContactsSection

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapter

import studios.codelight.smartloginlibrary.UserSessionManager

class DashboardSectionClickListener(private val activity: HMDashboardActivity) : ExpandableContactsSection.ClickListener {

    override fun onHeaderRootViewClicked(section: ExpandableContactsSection) {

        val sectionAdapter: SectionAdapter = activity.sectionedAdapter.getAdapterForSection(section)
        sectionAdapter.sectionPosition
        val standardSectionAdapter = activity.sectionedAdapter.getAdapterForSection(section)
        // Captured before the toggle, so the removal notice describes the rows as they were while
        // expanded. Collapsing a section of 3 items, for example, reports 3 rows removed from
        // position 0 of that section.
        val wasExpanded = section.isExpanded
        val previousItemsTotal: Int = section.contentItemsTotal
        // A header with no content items is treated as a plain menu entry, not as something to
        // expand.
        if (section.getSectionContentItemsTotal() > 0) {
            section.isExpanded = !wasExpanded
            // The header is refreshed on both paths so its look follows the new expansion state.
            standardSectionAdapter.notifyHeaderChanged()
            if (wasExpanded) {
                standardSectionAdapter.notifyItemRangeRemoved(0, previousItemsTotal)
            } else {
                standardSectionAdapter.notifyAllItemsInserted()
            }

        }else{
            UserSessionManager.setOrderSessionOrderTabDetection(activity, true)
            // Titles are matched as exact strings, so a title not listed here does nothing except
            // close the drawer.
            when (section.title) {
                "Logout" -> {
                    // The inclusive pop to LogoutFragment makes a repeated logout tap replace the
                    // existing logout screen rather than add another.
                    val navOptions = NavOptions.Builder().setPopUpTo(R.id.LogoutFragment, true).build()
                    activity.navController.navigate(R.id.LogoutFragment, null, navOptions)
                }

                "Favourite Restaurants" -> {
                    activity.navController.navigate(R.id.FavoriteListFragment)
                }
                "Notification Settings" -> {
                    activity.navController.navigate(R.id.NotificationSettingsFragment)
                }
                "Rate App" -> {
                    val bundle1 = Bundle()
                    bundle1.putString("smallTitle", "Rate App")
                    bundle1.putString("bigTitle", "Rate App")
                    bundle1.putString("desc", "Thank you for using Sample Bites, please rate this App.")
                    bundle1.putString("negativeBTNTitle", "No, Thanks")
                    bundle1.putString("positiveBTNTitle", "Rate Now")

                    // The dialog gets its titles, message and button labels from these bundle
                    // keys. The listener acts only when isAccepted is true and ignores the
                    // returned value.
                    val generalDialogFragment = GeneralDialogFragment.newInstance(bundle1)
                    generalDialogFragment.setOnItemChooseListener(object : GeneralDialogFragment.OnItemChooseListener {
                        override fun onItemChoose(isAccepted: Boolean, value: String) {
                            if (isAccepted) {
                                val uri: Uri = Uri.parse("market://details?id=" + activity.packageName)
                                val goToMarket = Intent(Intent.ACTION_VIEW, uri)

                                // Open the store in its own task without keeping it in history.
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                                // If no installed app handles the market URI, the
                                // ActivityNotFoundException leads to opening the store's web page
                                // for the same package instead.
                                try {
                                    activity.startActivity(goToMarket)
                                } catch (e: ActivityNotFoundException) {
                                    activity.
                                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.packageName)))
                                }
                            }
                        }
                    })
                    generalDialogFragment.show(activity.supportFragmentManager, "GeneralDialogFragment")
                }
                "Contact Us" -> {
                    // Its items are handled in onItemRootViewClicked.
                }
            }
            // Reached for every header without items, including "Contact Us" and unmatched titles,
            // so the drawer always closes on these taps.
            activity.drawerLayout.closeDrawers()
        }
    }

    override fun onItemRootViewClicked(section: ExpandableContactsSection, itemAdapterPosition: Int) {
        // The drawer is closed and the flag is set before dispatching, for every item tap in any
        // section.
        activity.drawerLayout.closeDrawers()
        UserSessionManager.setOrderSessionOrderTabDetection(activity, true)

        when (section.title) {
            "Contact Us" -> {
                // -1 means the tap has no adapter position and is ignored. getPositionInSection
                // turns the adapter-wide position into an index within this section. For example,
                // with the header at 5, position 7 becomes index 1 and opens chat.
                if (itemAdapterPosition != -1) {
                    val itemPosition: Int = activity.sectionedAdapter.getPositionInSection(itemAdapterPosition)
                    when (itemPosition) {
                        0 -> {
                            // Unwinds to the dashboard first, then opens FAQ above it. The pop to
                            // FAQFragment is non-inclusive, so an FAQ entry found on the stack
                            // would be kept rather than removed.
                            while (true) {
                                val currentDestinationId = activity.navController!!.currentDestination
                                if (currentDestinationId != null && currentDestinationId.id == R.id.DashboardFragment) {
                                    val navOptions = NavOptions.Builder().setPopUpTo(R.id.FAQFragment, false).build()
                                    activity.navController.navigate(R.id.FAQFragment, null, navOptions)
                                    return
                                } else {
                                    activity.navController.popBackStack()
                                }
                            }
                        }
                        1 -> {
                            // Chat starts as a separate activity, leaving the nav back stack
                            // unchanged.
                            val activityIntented = Intent(activity, ChatActivity::class.java)
                            activity.startActivity(activityIntented)
                        }
                        2 -> {
                            val callSupportIntent = Intent(activity, PermissionControllerActivity::class.java)
                            callSupportIntent.action = "read_write_contact_permission"
                            // Request code 300 comes back with the result to the dashboard
                            // activity's result handling, which must check for that same value.
                            activity.startActivityForResult(callSupportIntent, 300)
                        }
                    }


                }

            }
        }

    }
}

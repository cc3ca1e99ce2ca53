/*
 * Reacts to taps in the nearby-vendor list. The "FavUnfav" command toggles a vendor's favourite
 * for customers and asks other users to log in. Any other command opens the vendor through
 * navigation with its id and delivery value. Both paths index fragment.vendors by the adapter
 * position, so that list must match what the adapter shows.
 */
package com.galrotix.dashboard.fragment

import android.os.Bundle
import android.util.Log

import androidx.navigation.fragment.findNavController

import com.normelor.common.Common
import com.galrotix.dashboard.R
import com.galrotix.dashboard.adapter.NearbyVenderAdapter

import modularization.libraries.actions.Actions

import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager

class VendorClickListener(private val fragment: DashboardFragment) : NearbyVenderAdapter.MyInterface {

    /**
     * Load-more requests from the adapter are ignored.
     */
    override fun onLoadMore() {
        // Do nothing.
    }

    override fun onCustomClick(position: Int, command: String) {
        if ("FavUnfav" == command) {
            val type = UserSessionManager.getUserType(fragment.smartUser)
            // Only the user type "CUSTOMER" may change favourites; any other type gets the login
            // prompt.
            if ("CUSTOMER" == type) {
                // A favorite of 0 sends "YES" to add the vendor; any other value, such as 1, sends
                // "NO". The whole list is passed so the fragment can update that position.
                if (fragment.vendors[position].favorite == 0)
                    fragment.favouriteChange("YES", fragment.vendors[position].id, position, fragment.vendors)
                else
                    fragment.favouriteChange("NO", fragment.vendors[position].id, position, fragment.vendors)
            } else {
                Common.Prompt.show(fragment.activity!!, "Snackora Alert!",
                        "You have to Login for adding any restaurant to your favourites list.",
                        R.string.prompt_cancel_text, R.string.prompt_accept_text,
                        object : Common.Prompt.OnClickListener {

                            override fun onClick(userChoice: Boolean) {
                                // Logout runs only if the user accepts, and the logout intent
                                // starts only when logout returns true.
                                if (userChoice && UserSessionManager.logout(fragment.activity)) {
                                    fragment.startActivity(Actions.openLogoutIntent(fragment.activity!!))
                                }
                            }
                        })
            }

        } else {

            // The fragment holds the cart's saved restaurant before leaving; the two Log.e lines
            // only print the vendor id and that restaurant's id.
            fragment.cartRestaurant = CartManager.getSavedRestaurant(fragment.activity!!)
            Log.e("@@@vendors_id", "==>" + fragment.vendors[position].id)
            Log.e("@@@cartRestaurant_id", "==>" + fragment.cartRestaurant?.venderID)

            val bundl = Bundle()
            bundl.putString("venderID", fragment.vendors[position].id)
            // Delivery is sent as text through toString(), so the receiving screen gets a string,
            // not its original type.
            bundl.putString("delivery", fragment.vendors[position].delivery.toString())

            // The vendor's name is saved as the cart header before the screen changes.
            CartManager.saveRestaurantHeader(fragment.activity!!, fragment.vendors[position].name)
                        fragment.findNavController().navigate(R.id.action_DashboardFragment_to_DeliveryChoicePrefFragment, bundl)

        }
    }


}

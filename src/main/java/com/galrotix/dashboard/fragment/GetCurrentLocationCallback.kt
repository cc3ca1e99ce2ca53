/*
 * Receives the result of a delivery-address lookup for one location and hands it back to the
 * dashboard fragment. On success, only the address text and coordinates reach saveDeliveryAddress;
 * command and country are dropped. On failure, it asks whether to retry.
 */
package com.galrotix.dashboard.fragment

import android.location.Location

import com.normelor.common.Common
import com.galrotix.dashboard.R
import com.galrotix.mapsearch.DeliveryAddressManager

class GetCurrentLocationCallback(
        private val fragment: DashboardFragment,
        private val location: Location
) : DeliveryAddressManager.SelectedDeliveryAddressCallback {

    override fun success(command: String, address: String, country: String,
                         lat: String, lng: String) {

        fragment.saveDeliveryAddress(address, lat, lng)
    }

    override fun failure(error: String) {
        Common.Prompt.show(
                fragment.activity!!, "Snackora Alert!", "Do you want to retry?",
                R.string.prompt_cancel_text, R.string.prompt_accept_text,
                object : Common.Prompt.OnClickListener {

                    override fun onClick(userResponse: Boolean) {
                        // Retrying reuses the same location, so each failure can start another
                        // lookup and another prompt.
                        if (userResponse) fragment.getCurrentLocation(location)
                    }
                }
        )
    }
}

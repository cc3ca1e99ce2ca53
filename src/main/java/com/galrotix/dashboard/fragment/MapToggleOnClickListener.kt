/*
 * Switches the dashboard from the nearby-vendor list to the map by showing the map view and hiding
 * the list. Markers are only handled once the map reports it has loaded.
 */
package com.galrotix.dashboard.fragment

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.galrotix.dashboard.R
import com.google.android.gms.maps.CameraUpdateFactory

class MapToggleOnClickListener(private val fragment: DashboardFragment,
                               private val rootView: View) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.mapFragment.view?.visibility = View.VISIBLE
        val recycleView = rootView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
        recycleView.visibility = View.GONE

        // Setting the callback replaces any earlier one. Its work runs after load because
        // newLatLngBounds needs a map with a size; 20 is the padding in pixels around
        // mLatLngBounds.
        fragment.googleMap.setOnMapLoadedCallback {
            if (fragment.vendors != null && !fragment.vendors.isEmpty()) {
                fragment.createNetworkMarkers(fragment.vendors)
                val cu = CameraUpdateFactory.newLatLngBounds(fragment.mLatLngBounds, 20)
                fragment.googleMap.animateCamera(cu)

            } else {
                // With no vendors, markers from an earlier toggle are removed so the map shows
                // none.
                fragment.networkMarkerManager?.clear()
                fragment.networkMarkers.clear()
            }
        }
    }
}

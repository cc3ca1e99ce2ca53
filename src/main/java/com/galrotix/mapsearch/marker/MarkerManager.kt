package com.galrotix.mapsearch.marker

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Puts items on a map as markers and hands back the item behind a marker or its info window.
 */
class MarkerManager<T : NetworkMarker>(private val googleMap: GoogleMap) {

    private val items = HashMap<Marker, T>()

    interface OnInfoWindowClickListener<T> {
        fun onInfoWindowClick(item: T?)
    }

    fun addMarkers(list: List<T>) {
        for (item in list) {
            items[googleMap.addMarker(MarkerOptions().position(item.latLng).title(item.appItemTitle))] = item
        }
    }

    fun getMarker(marker: Marker): T? = items[marker]

    /** Removes this manager's markers from the map. */
    fun clear() {
        items.keys.forEach { it.remove() }
        items.clear()
    }

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener<T>) {
        googleMap.setOnInfoWindowClickListener { listener.onInfoWindowClick(items[it]) }
    }
}

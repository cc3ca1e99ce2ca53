package com.galrotix.mapsearch.marker

import android.content.Context
import com.android.volley.toolbox.ImageLoader
import com.google.android.gms.maps.model.LatLng

/**
 * A vendor on the map: where it is, and what its info window shows (the logo is loaded there).
 */
class NetworkMarker(
    context: Context,
    val latLng: LatLng,
    val appItemId: String,
    val appItemTitle: String,
    val appItemUrl: String,
    val appItemDistance: String,
    val address: String,
    val appItemRating: String,
    val delivery: Boolean,
    imageLoader: ImageLoader?
)

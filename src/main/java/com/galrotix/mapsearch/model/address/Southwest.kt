/*
 * Holds a latitude and longitude pair read from lat and lng.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class Southwest(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)

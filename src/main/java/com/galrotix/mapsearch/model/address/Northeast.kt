/*
 * The northeast corner of a Bounds, as lat and lng doubles.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class Northeast(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)

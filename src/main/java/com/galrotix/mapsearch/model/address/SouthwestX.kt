/*
 * Holds a lat and lng pair with the same fields as Southwest; Viewport uses this type.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class SouthwestX(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)

/*
 * The same lat and lng pair as Northeast, kept as a separate type.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class NortheastX(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lng")
    val lng: Double
)

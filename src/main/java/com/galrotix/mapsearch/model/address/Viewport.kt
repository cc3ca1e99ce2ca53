/*
 * Pairs a NortheastX and a SouthwestX read from the northeast and southwest keys.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class Viewport(
    @SerializedName("northeast")
    val northeast: NortheastX,
    @SerializedName("southwest")
    val southwest: SouthwestX
)

/*
 * A rectangle given by its northeast and southwest corners.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class Bounds(
    @SerializedName("northeast")
    val northeast: Northeast,
    @SerializedName("southwest")
    val southwest: Southwest
)

package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

/**
 * The restaurant's distance from the delivery address and its place.
 */
data class Restaurant(
    @SerializedName("distance")
    val distance: String,
    @SerializedName("latitude")
    val latitude: Double,
    @SerializedName("longitude")
    val longitude: Double,
    @SerializedName("address")
    val address: String
)

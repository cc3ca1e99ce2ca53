/*
 * Holds one JSON result that Gson fills: a formatted address, its component parts, a place id,
 * type tags and a Geometry.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class Result(
    @SerializedName("address_components")
    val addressComponents: List<AddressComponent>,
    @SerializedName("formatted_address")
    val formattedAddress: String,
    @SerializedName("geometry")
    val geometry: Geometry,
    @SerializedName("place_id")
    val placeId: String,
    @SerializedName("types")
    val types: List<String>
)

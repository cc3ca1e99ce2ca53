/*
 * One named part of an address in long and short form, with type tags that classify it.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class AddressComponent(
    @SerializedName("long_name")
    val longName: String,
    @SerializedName("short_name")
    val shortName: String,
    @SerializedName("types")
    val types: List<String>
)

/*
 * Top-level geocoding-style response mapped by Gson: a plus code, a list of results and a status
 * string.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("plus_code")
    val plusCode: PlusCode,
    @SerializedName("results")
    val results: List<Result>,
    @SerializedName("status")
    val status: String
)

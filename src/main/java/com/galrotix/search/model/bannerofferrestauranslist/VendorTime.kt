/*
 * Holds one day's opening and closing times as strings, which Gson fills from the matching JSON
 * keys.
 */
package com.galrotix.search.model.bannerofferrestauranslist

import com.google.gson.annotations.SerializedName

data class VendorTime(
    @SerializedName("closeTime")
    val closeTime: String,
    @SerializedName("day")
    val day: String,
    @SerializedName("openTime")
    val openTime: String
)

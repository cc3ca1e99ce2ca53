/*
 * Holds one day's open and close times as strings, read by Gson.
 */
package com.galrotix.search.model.search

import com.google.gson.annotations.SerializedName

data class VendorTime (
    @SerializedName("closeTime") val closeTime : String,
    @SerializedName("day") val day : String,
    @SerializedName("openTime") val openTime : String
)

/*
 * Holds one day's opening and closing times, both kept as strings from JSON.
 */
package com.galrotix.dashboard.model.vender

import com.google.gson.annotations.SerializedName

data class VendorTime(
    @SerializedName("closeTime")
    val closeTime: String,
    @SerializedName("day")
    val day: String,
    @SerializedName("openTime")
    val openTime: String
)

/*
 * Holds one day's opening and closing times for a vendor, as read by Gson from JSON keys.
 */
package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

data class VendorTime(
    @SerializedName("closeTime")
    val closeTime: String,
    @SerializedName("day")
    val day: String,
    @SerializedName("openTime")
    val openTime: String
)

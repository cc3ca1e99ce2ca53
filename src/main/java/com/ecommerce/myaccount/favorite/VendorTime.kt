/*
 * Gson maps one vendor day's open and close times from JSON into these fields, kept as unparsed
 * strings.
 */
package com.ecommerce.myaccount.favorite

import com.google.gson.annotations.SerializedName

data class VendorTime(
    @SerializedName("closeTime")
    val closeTime: String,
    @SerializedName("day")
    val day: String,
    @SerializedName("openTime")
    val openTime: String
)

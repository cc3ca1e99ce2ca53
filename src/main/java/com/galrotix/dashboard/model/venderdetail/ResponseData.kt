/*
 * Wraps the vendor-detail payload that Gson parses: the item catalogue, the restaurant, a list of
 * VendorTime entries and three everyday integers.
 */
package com.galrotix.dashboard.model.venderdetail

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("catitem") val catitem: Catitem,
    @SerializedName("restaurant") val restaurant: Restaurant,
    @SerializedName("vendorTime") val vendorTime: List<VendorTime>,
    @SerializedName("vendorTimeEveryday") val vendorTimeEveryday: Int,
    @SerializedName("vendorTimeEverydayStart") val vendorTimeEverydayStart: Int,
    @SerializedName("vendorTimeEverydayClose") val vendorTimeEverydayClose: Int
)

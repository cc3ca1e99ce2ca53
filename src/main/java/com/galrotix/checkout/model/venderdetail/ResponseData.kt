package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

/**
 * The restaurant and its weekly opening times.
 */
data class ResponseData(
    @SerializedName("restaurant")
    val restaurant: Restaurant,
    @SerializedName("vendorTime")
    val vendorTime: ArrayList<VendorTime>
)

package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

/**
 * customer/vendorDetails reply as the cart reads it.
 */
data class VenderDetail(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("success")
    val success: Boolean
)

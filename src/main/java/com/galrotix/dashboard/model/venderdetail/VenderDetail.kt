package com.galrotix.dashboard.model.venderdetail

import com.google.gson.annotations.SerializedName

/**
 * The customer/vendorDetails reply.
 */
data class VenderDetail(
    @SerializedName("message") val message: String,
    @SerializedName("response_data") val responseData: ResponseData,
    @SerializedName("STATUSCODE") val statusCode: Int,
    @SerializedName("success") val success: Boolean
)

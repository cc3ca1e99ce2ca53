package com.ecommerce.myaccount.model.order

import com.google.gson.annotations.SerializedName

/**
 * statusCode reads "STATUSCODE" and responseData reads "response_data" through their annotations.
 */
data class Orders(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

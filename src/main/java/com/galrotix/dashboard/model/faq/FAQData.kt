package com.galrotix.dashboard.model.faq

import com.google.gson.annotations.SerializedName

/**
 * STATUSCODE is mapped explicitly to statusCode, while other keys keep their names.
 */
data class FAQData(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

package com.galrotix.checkout.model.verifypayment

import com.google.gson.annotations.SerializedName

/**
 * The "STATUSCODE" key maps to statusCode; keep the annotation if renaming the property.
 */
data class VerifyPayment(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

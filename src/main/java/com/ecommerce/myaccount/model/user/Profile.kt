package com.ecommerce.myaccount.model.user

import com.google.gson.annotations.SerializedName

/**
 * The customer's profile, as customer/viewProfile and customer/editProfile answer it.
 */
data class Profile(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

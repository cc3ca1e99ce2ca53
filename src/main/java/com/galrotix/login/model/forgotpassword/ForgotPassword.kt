package com.galrotix.login.model.forgotpassword

import com.google.gson.annotations.SerializedName

/**
 * The annotations fix the JSON keys, so statusCode still reads "STATUSCODE".
 */
data class ForgotPassword(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

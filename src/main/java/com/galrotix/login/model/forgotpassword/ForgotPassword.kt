package com.galrotix.login.model.forgotpassword

import com.google.gson.annotations.SerializedName

/**
 * The annotations fix the JSON keys, so sTATUSCODE still reads "STATUSCODE".
 */
data class ForgotPassword(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val sTATUSCODE: Int,
    @SerializedName("success")
    val success: Boolean
)

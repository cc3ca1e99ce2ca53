/*
 * Holds the otp string, which Gson reads from the JSON key otp.
 */
package com.ecommerce.myaccount.model.verifyuser

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("otp")
    val otp: String
)

/*
 * Models the top-level login reply, which wraps ResponseData with a message, status code and
 * success flag.
 */
package com.galrotix.login.model.user

import com.google.gson.annotations.SerializedName

data class User (
    @SerializedName("message")
    val message: String,

    @SerializedName("response_data")
    val responseData: ResponseData,

    @SerializedName("STATUSCODE")
    val STATUSCODE: Int,

    @SerializedName("success")
    val success: Boolean
)

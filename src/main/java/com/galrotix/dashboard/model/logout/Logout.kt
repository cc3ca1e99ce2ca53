/*
 * Models the reply to a logout request, read from JSON by Gson; the status code's key is
 * upper-case.
 */
package com.galrotix.dashboard.model.logout

import com.google.gson.annotations.SerializedName

data class Logout(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

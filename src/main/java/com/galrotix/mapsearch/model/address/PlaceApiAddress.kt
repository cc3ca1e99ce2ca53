/*
 * Holds the top-level JSON reply that Gson fills: a message, a success flag, a code read from the
 * upper-case STATUSCODE key, and the address payload.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class PlaceApiAddress(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

/*
 * Maps a delivery-address reply through Gson: a message, a status code, a success flag and a
 * ResponseData payload.
 */
package com.galrotix.mapsearch.model.deliveryaddress

import com.google.gson.annotations.SerializedName

data class EEDeliveryAddress(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

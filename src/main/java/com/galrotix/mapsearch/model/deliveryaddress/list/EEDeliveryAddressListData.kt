/*
 * Envelope of the delivery-address list reply: message, status code, success flag, and the
 * addresses inside response_data.
 */
package com.galrotix.mapsearch.model.deliveryaddress.list

import com.google.gson.annotations.SerializedName

data class EEDeliveryAddressListData(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

/*
 * Holds the checkout reply for a posted order, which Gson decodes from JSON.
 */
package com.galrotix.checkout.model.postorder

import com.google.gson.annotations.SerializedName

/**
 * ResponseData resolves to the postorder package's own type, not the gokada or paymentussd one.
 */
data class CheckoutData(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean)

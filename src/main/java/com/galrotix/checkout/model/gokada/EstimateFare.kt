/*
 * Holds a fare estimate reply, which Gson fills from JSON.
 */
package com.galrotix.checkout.model.gokada

import com.google.gson.annotations.SerializedName

/**
 * The upper-case STATUSCODE key maps to statusCode through its annotation.
 */
data class EstimateFare(

    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean)

/*
 * Models a user verification reply; Gson maps the JSON keys STATUSCODE and response_data onto
 * camel-case properties.
 */
package com.ecommerce.myaccount.model.verifyuser

import com.google.gson.annotations.SerializedName

data class VerifyUser(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

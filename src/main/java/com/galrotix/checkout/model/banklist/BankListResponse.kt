/*
 * Wraps a status code, message and success flag around one banklist ResponseData.
 */
package com.galrotix.checkout.model.banklist

data class BankListResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

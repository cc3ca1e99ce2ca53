/*
 * Wraps the response_data bank list with its status code, message and success flag.
 */
package com.galrotix.checkout.model.ussdbanklist

data class GetUssdBankResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

/*
 * Holds a cart validation reply: status code, message, success flag and one ResponseData.
 */
package com.galrotix.checkout.model.cartordervalidation

data class CartOrderValidationResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

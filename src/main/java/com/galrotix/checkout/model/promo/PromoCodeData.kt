/*
 * Pairs a status code, message and success flag with the promo payload.
 */
package com.galrotix.checkout.model.promo

data class PromoCodeData(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

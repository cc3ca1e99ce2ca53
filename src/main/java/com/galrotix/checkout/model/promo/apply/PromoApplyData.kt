/*
 * Holds the promo-apply reply: status code, message, success flag and the nested totals.
 */
package com.galrotix.checkout.model.promo.apply

data class PromoApplyData(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

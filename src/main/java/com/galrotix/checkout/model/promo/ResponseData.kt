/*
 * Carries the list of promo code records held in PromoCodeData's payload.
 */
package com.galrotix.checkout.model.promo

data class ResponseData(
    val code: List<Code>
)

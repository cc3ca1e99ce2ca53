/*
 * Groups promo code details with the mutable list of vendors they apply to.
 */
package com.galrotix.search.model.bannerofferrestauranslist

data class ResponseData(
    val promoCodeDetails: PromoCodeDetails,
    val vendor: ArrayList<Vendor>
)

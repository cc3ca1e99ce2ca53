/*
 * Pairs one PromoCodeDetails with the list of vendors returned alongside it.
 */
package com.galrotix.dashboard.model.bannerofferrestauranslist

data class ResponseData(
    val promoCodeDetails: PromoCodeDetails,
    val vendor: List<Vendor>
)

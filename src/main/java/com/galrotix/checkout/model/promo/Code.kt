/*
 * Holds one promo code record as plain immutable fields, with value equality from being a data
 * class; dates and both amount caps stay strings, so any parsing or comparison happens wherever
 * these values are read.
 */
package com.galrotix.checkout.model.promo

data class Code(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val discountAmount: Int,
    val discountType: String,
    val fromDate: String,
    val isActive: Boolean,
    val isDeleted: Boolean,
    val promoCategory: String,
    val promoCode: String,
    val promoCodeAmountMaxCap: String,
    val promoCodeAmountMinCap: String,
    val promoCodeDesciption: String,
    val toDate: String,
    val updatedAt: String,
    val vendorId: List<String>,
    val vendorType: String
)

/*
 * Immutable record of one promo code's terms, in which caps, budget, order total and dates are
 * plain strings that callers must parse before doing arithmetic or comparing dates.
 */
package com.galrotix.search.model.bannerofferrestauranslist

/**
 * vendorId is a list, so one promo may name several vendors.
 */
data class PromoCodeDetails(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val currentOrderTotal: String,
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
    val sortOrder: Int,
    val toDate: String,
    val totalBudget: String,
    val updatedAt: String,
    val vendorId: List<String>,
    val vendorType: String
)

/*
 * Holds one promo code's details as an immutable value. Caps, budget, order total and dates are
 * kept as strings, while discountAmount, sortOrder and __v are integers.
 */
package com.galrotix.dashboard.model.bannerofferrestauranslist

/**
 * Being a data class, equality and copy cover every field, including the vendorId list.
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

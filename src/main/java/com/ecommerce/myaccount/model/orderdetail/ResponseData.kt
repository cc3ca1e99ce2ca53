/*
 * Holds one order's details as read-only values: order-level price, status, timing and payment
 * fields, plus a list of OrderDetail entries.
 */
package com.ecommerce.myaccount.model.orderdetail

/**
 * Every property is a non-null val, so each must be supplied when constructing; use copy to change
 * one.
 */
data class ResponseData(
    val address: String,
    val appliedPromocode: String,
    val deliveryPreference: String,
    val discount: Double,
    val estimatedDeliveryTime: String,
    val finalPrice: Double,
    val logo: String,
    val orderDetails: List<OrderDetail>,
    val orderNo: String,
    val orderStatus: String,
    val orderTime: String,
    val paymentDetails: String,
    val paymentMode: String,
    val price: Double,
    val restaurantImage: String,
    val restaurantName: String,
    val specialInstruction: String,
    val userReviewStatus: String,
    val vendorId: String
)

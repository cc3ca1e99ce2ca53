/*
 * Carries one order's tracking details: order number, status, addresses, delivery estimate and
 * coordinates.
 */
package com.ecommerce.myaccount.model.ordertrack

data class ResponseData(
    val customerCarePhone: String,
    val customerLat: String,
    val customerLong: String,
    val deliveryLat: String,
    val deliveryLong: String,
    val customerAddress: String,
    val address: String,
    val orderNo: String,
    val status: Int,
    val estimatedDeliveryTime: Int,
    val vendorLat: String,
    val vendorLong : String
)

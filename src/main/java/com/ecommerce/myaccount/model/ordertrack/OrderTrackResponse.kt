/*
 * Wraps an order-tracking reply: status code, message, success flag and tracking details.
 */
package com.ecommerce.myaccount.model.ordertrack

data class OrderTrackResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

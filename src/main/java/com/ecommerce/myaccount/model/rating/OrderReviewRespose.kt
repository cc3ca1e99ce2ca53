/*
 * Immutable holder that pairs a status code, a message and a success flag with a ResponseData
 * payload.
 */
package com.ecommerce.myaccount.model.rating

data class OrderReviewRespose(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

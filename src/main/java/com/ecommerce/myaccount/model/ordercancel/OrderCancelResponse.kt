/*
 * Reply envelope holding a status code, message, success flag and a ResponseData payload that
 * declares no properties.
 */
package com.ecommerce.myaccount.model.ordercancel

data class OrderCancelResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

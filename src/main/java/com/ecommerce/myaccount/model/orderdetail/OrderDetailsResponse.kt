/*
 * Reply envelope shaped like the cancel reply, but its ResponseData is this package's own type.
 */
package com.ecommerce.myaccount.model.orderdetail

data class OrderDetailsResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

/*
 * Reply envelope for RecuringCardPay: status code, message, success flag and its own nested
 * ResponseData.
 */
package com.galrotix.checkout.model.recuringcardpay

data class RecuringCardPayResponse(
   val STATUSCODE: Int,
   val message: String,
   val response_data: ResponseData,
   val success: Boolean
)

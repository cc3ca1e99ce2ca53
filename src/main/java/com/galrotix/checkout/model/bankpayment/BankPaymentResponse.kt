/*
 * Wraps one bank payment result with a status code, message and success flag.
 */
package com.galrotix.checkout.model.bankpayment

data class BankPaymentResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

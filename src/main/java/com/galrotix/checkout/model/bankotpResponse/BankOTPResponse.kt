package com.galrotix.checkout.model.bankotpResponse

/**
 * Wraps a status code, message and success flag around one bankotpResponse ResponseData.
 */
data class BankOTPResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

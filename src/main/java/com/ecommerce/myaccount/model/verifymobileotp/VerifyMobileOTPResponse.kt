/*
 * Models a mobile OTP verification reply whose nested payload carries an email.
 */
package com.ecommerce.myaccount.model.verifymobileotp

data class VerifyMobileOTPResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

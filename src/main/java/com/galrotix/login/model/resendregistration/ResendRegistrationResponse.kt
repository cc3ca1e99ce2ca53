/*
 * Models the reply to a resend-registration request and the user data it returns.
 */
package com.galrotix.login.model.resendregistration

data class ResendRegistrationResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

/*
 * Models the reply to a reset-password request, with its status and outcome flag.
 */
package com.galrotix.login.model.resetpassword

data class ResetPassword(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

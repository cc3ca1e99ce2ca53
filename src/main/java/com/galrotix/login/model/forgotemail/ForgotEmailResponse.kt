/*
 * Bundles a status code, message, success flag and a nested ResponseData that carries an email.
 */
package com.galrotix.login.model.forgotemail

data class ForgotEmailResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

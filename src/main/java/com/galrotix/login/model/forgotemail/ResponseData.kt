/*
 * Carries the single email string nested inside ForgotEmailResponse as response_data.
 */
package com.galrotix.login.model.forgotemail

data class ResponseData(
    val email: String
)

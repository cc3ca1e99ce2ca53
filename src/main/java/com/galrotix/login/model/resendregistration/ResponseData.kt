/*
 * Carries the email and userId sent back in that reply.
 */
package com.galrotix.login.model.resendregistration

data class ResponseData(
    val email: String,
    val userId: String
)

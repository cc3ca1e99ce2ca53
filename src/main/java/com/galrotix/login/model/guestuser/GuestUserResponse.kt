/*
 * Bundles a status code, message, success flag and a nested ResponseData that carries a token.
 */
package com.galrotix.login.model.guestuser

data class GuestUserResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

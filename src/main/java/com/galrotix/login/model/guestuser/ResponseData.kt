/*
 * Carries the single authToken string nested inside GuestUserResponse as response_data.
 */
package com.galrotix.login.model.guestuser

data class ResponseData(
    val authToken: String
)

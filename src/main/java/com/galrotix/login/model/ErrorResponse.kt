/*
 * Groups a status code, a message and a success flag into one value.
 */
package com.galrotix.login.model

data class ErrorResponse(
    val STATUSCODE: Int,
    val message: String,
    val success: Boolean
)

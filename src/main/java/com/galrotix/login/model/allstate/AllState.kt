/*
 * Immutable state list reply with status code, message, entries and success flag.
 */
package com.galrotix.login.model.allstate

data class AllState(
    val STATUSCODE: Int,
    val message: String,
    val response_data: List<ResponseData>,
    val success: Boolean
)

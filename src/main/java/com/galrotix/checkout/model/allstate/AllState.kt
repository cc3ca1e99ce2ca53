/*
 * Wraps a status code, message and success flag around a list of id-name records.
 */
package com.galrotix.checkout.model.allstate

data class AllState(
    val STATUSCODE: Int,
    val message: String,
    val response_data: List<ResponseData>,
    val success: Boolean
)

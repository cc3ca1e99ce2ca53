/*
 * Top-level response wrapper: status code, message, success flag and the ResponseData payload.
 */
package com.galrotix.dashboard.model.vender

data class VenderData(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

/*
 * Wraps a status code, message and success flag around a ResponseData payload.
 */
package com.galrotix.dashboard.model.getwallet

data class WalletModel(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

/*
 * Wraps a status code, message, success flag and ResponseData payload for one response.
 */
package com.galrotix.dashboard.model.bannerofferrestauranslist

data class BannerOfferListResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

/*
 * Immutable envelope pairing a status code, message and success flag with a payload.
 */
package com.galrotix.search.model.bannerofferrestauranslist

data class BannerOfferListResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

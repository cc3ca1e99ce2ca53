/*
 * Pairs status code, message and success flag with a ResponseData holding the reviews.
 */
package com.galrotix.dashboard.model.reviewlist

data class ReviewListResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

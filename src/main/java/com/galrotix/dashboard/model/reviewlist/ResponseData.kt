/*
 * Wraps a mutable ArrayList of Review entries as the review-list payload.
 */
package com.galrotix.dashboard.model.reviewlist

data class ResponseData(
    val reviews: ArrayList<Review>
)

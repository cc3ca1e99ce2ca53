/*
 * Groups a Comment with customer name, rating and id, all text; rating isn't numeric.
 */
package com.galrotix.dashboard.model.reviewlist

data class Review(
    val comment: Comment,
    val customerName: String,
    val customerRating: String,
    val reviewId: String
)

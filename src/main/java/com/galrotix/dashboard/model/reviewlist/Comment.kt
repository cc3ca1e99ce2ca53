/*
 * Pairs two strings, customer and restaurant, used as a Review's comment.
 */
package com.galrotix.dashboard.model.reviewlist

data class Comment(
    val customer: String,
    val restaurant: String
)

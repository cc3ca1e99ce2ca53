/*
 * Wraps a list of card entries with a status code, message and success flag.
 */
package com.galrotix.checkout.model.cardlist

data class CardListResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ArrayList<ResponseData>,
    val success: Boolean
)

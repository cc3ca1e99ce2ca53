/*
 * Pairs two string lists, one of item ids and one of item extra ids.
 */
package com.galrotix.checkout.model.cartordervalidation

data class ResponseData(
    val itemExtraId: List<String>,
    val itemId: List<String>
)

/*
 * Pairs one card authorization with an email address.
 */
package com.galrotix.checkout.model.cardlist

data class ResponseData(
    val authorization: Authorization,
    val email: String
)

/*
 * Holds only a message and a success flag, with no payload.
 */
package com.ecommerce.myaccount.model.referral

data class Referral(
    val message: String,
    val success: Boolean
)

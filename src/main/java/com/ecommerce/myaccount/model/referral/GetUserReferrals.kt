/*
 * Wraps a Data payload together with a message and a success flag.
 */
package com.ecommerce.myaccount.model.referral

data class GetUserReferrals(
    val data: Data,
    val message: String,
    val success: Boolean
)

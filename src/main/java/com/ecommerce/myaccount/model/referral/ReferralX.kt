/*
 * Immutable record of one referral: the referred name, email, number, referralType and user, with
 * createdAt and updatedAt kept as plain strings.
 */
package com.ecommerce.myaccount.model.referral

data class ReferralX(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val referralType: String,
    val referredEmail: String,
    val referredName: String,
    val referredNumber: String,
    val updatedAt: String,
    val user: String
)

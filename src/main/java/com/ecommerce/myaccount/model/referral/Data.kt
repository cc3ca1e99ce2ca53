/*
 * Pairs an integer amount with a list of ReferralX records.
 */
package com.ecommerce.myaccount.model.referral

data class Data(
    val amount: Int,
    val referrals: List<ReferralX>
)

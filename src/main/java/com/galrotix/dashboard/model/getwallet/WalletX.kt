/*
 * Holds one wallet with separate main and promo accounts, an Int total balance and the owner's
 * full User record.
 */
package com.galrotix.dashboard.model.getwallet

data class WalletX(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val mainAccount: MainAccount,
    val promoAccount: PromoAccount,
    val status: String,
    val totalBalance: Int,
    val updatedAt: String,
    val user: User
)

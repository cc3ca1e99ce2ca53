/*
 * Has the same properties as MainAccount, with balance as an Int and timestamps as strings.
 */
package com.galrotix.dashboard.model.getwallet

data class PromoAccount(
    val __v: Int,
    val _id: String,
    val balance: Int,
    val createdAt: String,
    val status: String,
    val updatedAt: String,
    val user: String
)

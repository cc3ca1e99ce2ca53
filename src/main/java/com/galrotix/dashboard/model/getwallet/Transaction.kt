/*
 * Holds one wallet transaction: its Int amount, type, owning user id and string timestamps.
 */
package com.galrotix.dashboard.model.getwallet

data class Transaction(
    val __v: Int,
    val _id: String,
    val amount: Int,
    val createdAt: String,
    val transactionType: String,
    val updatedAt: String,
    val user: String
)

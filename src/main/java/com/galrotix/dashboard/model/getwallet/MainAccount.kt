/*
 * Maps an account record whose property names, including __v and _id, match JSON keys directly.
 */
package com.galrotix.dashboard.model.getwallet

data class MainAccount(
    val __v: Int,
    val _id: String,
    val balance: Int,
    val createdAt: String,
    val status: String,
    val updatedAt: String,
    val user: String
)

/*
 * Holds a wallet owner's profile; the phone number is a Long, not text.
 */
package com.galrotix.dashboard.model.getwallet

data class User(
    val _id: String,
    val email: String,
    val firstName: String,
    val lastName: String,
    val phone: Long,
    val profileImage: String
)

package com.ecommerce.myaccount.model.user

/**
 * The profile fields the account screens show and keep in the session.
 */
data class ResponseData(
    val firstName: String,
    val lastName: String,
    val email: String,
    val phone: String,
    val profileImage: String,
    val countryCode: String
)

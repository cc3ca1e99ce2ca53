/*
 * Describes one card or account authorization: card details, bank details, a signature and a
 * reusable flag, with every property non-null.
 */
package com.galrotix.checkout.model.cardlist

/**
 * Expiry month and year are stored as strings, not numbers.
 */
data class Authorization(
    val account_name: String,
    val authorization_code: String,
    val bank: String,
    val bin: String,
    val brand: String,
    val card_type: String,
    val channel: String,
    val country_code: String,
    val exp_month: String,
    val exp_year: String,
    val last4: String,
    val receiver_bank: String,
    val receiver_bank_account_number: String,
    val reusable: Boolean,
    val signature: String
)

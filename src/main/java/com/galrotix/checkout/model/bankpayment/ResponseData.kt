/*
 * Holds the bank payment result's own message, reference and status, all as strings.
 */
package com.galrotix.checkout.model.bankpayment

data class ResponseData(
    val message: String,
    val reference: String,
    val status: String
)

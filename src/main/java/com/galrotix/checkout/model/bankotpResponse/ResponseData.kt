/*
 * Holds a message and status, plus reference, payment reference, authorization code, signature and
 * customer code strings.
 */
package com.galrotix.checkout.model.bankotpResponse

data class ResponseData(
    val message: String,
    val reference: String,
    val paymentReference: String,
    val paymentAuthorizationCode: String,
    val paymentSignature: String,
    val paymentCustomerCode: String,
    val status: String
)

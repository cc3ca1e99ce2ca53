/*
 * Payload inside InitializePayment: access code, authorization URL and reference.
 */
package com.galrotix.mywallet.model.getwallet.initializepayment

data class ResponseData(
        val access_code: String,
        val authorization_url: String,
        val reference: String
)

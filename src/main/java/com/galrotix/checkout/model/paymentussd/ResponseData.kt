/*
 * Holds the USSD code, display text, reference and status of a payment reply.
 */
package com.galrotix.checkout.model.paymentussd

data class ResponseData(

        val display_text: String,
        val reference: String,
        val status: String,
        val ussdCode: String)

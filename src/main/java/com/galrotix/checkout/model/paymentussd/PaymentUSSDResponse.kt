/*
 * Wraps a USSD payment reply; its property names match the JSON keys directly.
 */
package com.galrotix.checkout.model.paymentussd

data class PaymentUSSDResponse(

        val STATUSCODE: Int,
        val message: String,
        val response_data: ResponseData,
        val success: Boolean)

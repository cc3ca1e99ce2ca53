/*
 * Payment result fields of a RecuringCardPay reply; every value, status included, is held as a
 * String.
 */
package com.galrotix.checkout.model.recuringcardpay

data class ResponseData(
   val paymentAuthorizationCode: String,
   val paymentCustomerCode: String,
   val paymentReference: String,
   val paymentSignature: String,
   val reference: String,
   val status: String
)

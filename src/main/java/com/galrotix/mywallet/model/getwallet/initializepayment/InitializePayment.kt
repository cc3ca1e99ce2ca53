/*
 * Payment-initialization reply: status code, message, success flag and nested ResponseData.
 */
package com.galrotix.mywallet.model.getwallet.initializepayment

data class InitializePayment(
        val STATUSCODE: Int,
        val message: String,
        val response_data: ResponseData,
        val success: Boolean
)

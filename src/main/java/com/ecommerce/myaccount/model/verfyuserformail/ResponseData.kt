/*
 * Holds the single sid value nested in the mail verification response.
 */
package com.ecommerce.myaccount.model.verfyuserformail

data class ResponseData(
    val sid: String
)

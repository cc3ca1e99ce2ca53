/*
 * Holds the email value nested in a mobile OTP verification response.
 */
package com.ecommerce.myaccount.model.verifymobileotp

data class ResponseData(
    val email: String
)

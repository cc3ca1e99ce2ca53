/*
 * Result of a change-password call: status code, message, payload and success flag.
 */
package com.ecommerce.myaccount.model.changepassword

data class ChangePassword(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

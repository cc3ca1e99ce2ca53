/*
 * Models a mail verification reply with status code, message, success flag and the sid payload.
 */
package com.ecommerce.myaccount.model.verfyuserformail

data class VerifyUserForMmail(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

/*
 * Holds a state-list reply: status code, message, success flag and state entries.
 */
package com.ecommerce.myaccount.model.allstate

data class AllState(
    val STATUSCODE: Int,
    val message: String,
    val response_data: List<ResponseData>,
    val success: Boolean
)

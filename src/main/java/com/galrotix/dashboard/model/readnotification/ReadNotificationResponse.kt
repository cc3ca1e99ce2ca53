/*
 * Holds a status code, message, success flag and an empty ResponseData payload.
 */
package com.galrotix.dashboard.model.readnotification

data class ReadNotificationResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

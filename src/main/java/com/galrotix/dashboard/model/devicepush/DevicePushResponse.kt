/*
 * Holds a device push reply: status code, message, success flag and body.
 */
package com.galrotix.dashboard.model.devicepush

data class DevicePushResponse(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

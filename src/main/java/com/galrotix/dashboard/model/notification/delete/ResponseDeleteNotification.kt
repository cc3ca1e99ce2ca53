/*
 * Holds a delete-notification reply as a status code, message and success flag.
 */
package com.galrotix.dashboard.model.notification.delete

data class ResponseDeleteNotification(
    val STATUSCODE: Int,
    val message: String,
    val success: Boolean
)

/*
 * Wraps a notification-list reply around a ResponseData payload with status fields.
 */
package com.galrotix.dashboard.model.notification.list

data class NotificationList(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

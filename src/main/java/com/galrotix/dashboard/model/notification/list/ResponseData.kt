/*
 * Pairs the list of Notification entries with an integer badgeCount.
 */
package com.galrotix.dashboard.model.notification.list

data class ResponseData(
    val notifications: List<Notification>,
    val badgeCount: Int
)

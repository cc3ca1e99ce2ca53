/*
 * Holds one notification as strings plus the integer __v; only isRead is var, so it can change in
 * place.
 */
package com.galrotix.dashboard.model.notification.list

data class Notification(
    val __v: Int,
    val _id: String,
    val automatic: String,
    val content: String,
    val createdAt: String,
    var isRead: String,
    val orderId: String,
    val title: String,
    val type: String,
    val updatedAt: String,
    val userId: String,
    val userType: String
)

/*
 * Gives one on/off flag for each notification type, read from the server's capitalized JSON keys.
 */
package com.galrotix.dashboard.model.notification

import com.google.gson.annotations.SerializedName

/**
 * Each Kotlin name is its JSON key with a lower-case first letter; Gson binds by the annotated
 * key, so renaming a property keeps the mapping.
 */
data class UsernotSetting(
    @SerializedName("OrderStatusNotification")
    val orderStatusNotification: Boolean,
    @SerializedName("PromotionalNotification")
    val promotionalNotification: Boolean,
    @SerializedName("RestaurantOfferNotification")
    val restaurantOfferNotification: Boolean,
    @SerializedName("RestaurantOrderConfirmation")
    val restaurantOrderConfirmation: Boolean,
    @SerializedName("RestaurantOrderReady")
    val restaurantOrderReady: Boolean,
    @SerializedName("RestaurantOrderDelayed")
    val restaurantOrderDelayed: Boolean,
    @SerializedName("RestaurantOrderDelivered")
    val restaurantOrderDelivered: Boolean
)

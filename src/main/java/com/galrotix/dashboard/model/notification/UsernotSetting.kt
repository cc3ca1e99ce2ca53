package com.galrotix.dashboard.model.notification

import com.google.gson.annotations.SerializedName

/**
 * Each flag reads a capitalized JSON key, matched case-sensitively. Gson sets fields without
 * calling the constructor, so a missing key leaves its flag false.
 */
data class UsernotSetting(
    @SerializedName("OrderStatusNotification")
    val OrderStatusNotification: Boolean,
    @SerializedName("PromotionalNotification")
    val PromotionalNotification: Boolean,
    @SerializedName("RestaurantOfferNotification")
    val RestaurantOfferNotification: Boolean,
    @SerializedName("RestaurantOrderConfirmation")
    val RestaurantOrderConfirmation: Boolean,
    @SerializedName("RestaurantOrderReady")
    val RestaurantOrderReady: Boolean,
    @SerializedName("RestaurantOrderDelayed")
    val RestaurantOrderDelayed: Boolean,
    @SerializedName("RestaurantOrderDelivered")
    val RestaurantOrderDelivered: Boolean
)

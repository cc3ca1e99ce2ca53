/*
 * One order line, holding an item, its quantity and its unit and total price, with orderId naming
 * the order it belongs to.
 */
package com.galrotix.checkout.model.postorder

import com.google.gson.annotations.SerializedName

/**
 * totalPrice is read from JSON, and nothing here derives it from itemPrice and quantity.
 */
data class OrderDetail(
    @SerializedName("item")
    val item: String,
    @SerializedName("itemPrice")
    val itemPrice: Double,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("quantity")
    val quantity: Int,
    @SerializedName("totalPrice")
    val totalPrice: Double
)

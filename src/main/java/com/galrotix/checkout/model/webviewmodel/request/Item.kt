/*
 * Groups one item's name, image, price, quantity, discount, option, extra and waiting-time values
 * into a single value object.
 */
package com.galrotix.checkout.model.webviewmodel.request

/**
 * As a data class, equals, hashCode, copy and toString all use these eleven properties, including
 * both untyped lists.
 */
data class Item(
    val discountAmount: String,
    val discountType: String,
    val itemId: String,
    val itemOption: List<Any>,
    val menuExtra: List<Any>,
    val menuImage: String,
    val name: String,
    val price: Int,
    val quantity: Int,
    val type: String,
    val waitingTime: String
)

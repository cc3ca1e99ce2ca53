/*
 * One ordered line item with quantity, unit and total prices, chosen option groups and extras.
 */
package com.ecommerce.myaccount.model.orderdetail

/**
 * Ids and both timestamps are kept as raw strings; nothing here parses or checks them.
 */
data class OrderDetail(
    val __v: Int,
    val _id: String,
    val createdAt: String,
    val item: String,
    val itemOptions: List<ItemOption>,
    val itemPrice: Double,
    val offerId: String,
    val orderExtras: List<OrderExtra>,
    val orderId: String,
    val quantity: Int,
    val totalPrice: Double,
    val updatedAt: String
)

/*
 * An extra attached to an ordered item, read from JSON by Gson through explicit key names.
 */
package com.ecommerce.myaccount.model.orderdetail

import com.google.gson.annotations.SerializedName

data class OrderExtra(
    @SerializedName("_id")
    val id: String,
    @SerializedName("isActive")
    val isActive: Boolean,
    @SerializedName("itemName")
    val itemName: String,
    @SerializedName("price")
    val price: Double,
    @SerializedName("quantity")
    val quantity: Int
)

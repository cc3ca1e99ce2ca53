package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

/**
 * An extra offered with a menu item.
 */
data class ItemExtra(
    @SerializedName("_id") val id: String,
    @SerializedName("isActive") var isActive: Boolean,
    @SerializedName("itemName") val itemName: String,
    @SerializedName("price") val price: Double
)

/*
 * Describes one menu item as Gson reads it from JSON, with its extras and option groups, plus cart
 * state that the client keeps on the item itself.
 */
package com.galrotix.dashboard.model.venderdetail

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("categoryId") val categoryId: String,
    @SerializedName("description") val description: String?,
    @SerializedName("itemExtras") val itemExtras: ArrayList<ItemExtra>,
    @SerializedName("itemId") val itemId: String,
    @SerializedName("itemName") val itemName: String,
    @SerializedName("itemOptions") val itemOptions: ArrayList<ItemOption>,
    @SerializedName("menuImage") val menuImage: String,
    @SerializedName("price") val price: Double,
    @SerializedName("waitingTime") val waitingTime: Int,
    @SerializedName("type") val type: String,
    var isInCart: Boolean
) {
    /**
     * These fields sit in the class body, so quantity and the discount strings are left out of
     * equals, hashCode, toString and copy.
     */
    var quantity: Int = 1
    var discountType: String = ""
    var discountAmount: String = ""
    var discountedPrice: String = ""
}

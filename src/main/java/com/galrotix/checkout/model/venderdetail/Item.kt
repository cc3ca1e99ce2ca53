/*
 * Describes an item read by Gson, with its options, extras, price and waiting time, and only
 * description may be null.
 */
package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("categoryId")
    val categoryId: String,
    @SerializedName("description")
    val description: String?,
    @SerializedName("itemExtras")
    val itemExtras: ArrayList<ItemExtra>,
    @SerializedName("itemId")
    val itemId: String,
    @SerializedName("itemName")
    val itemName: String,
    @SerializedName("itemOptions")
    val itemOptions: ArrayList<ItemOption>,
    @SerializedName("menuImage")
    val menuImage: String,
    @SerializedName("price")
    val price: Double,
    @SerializedName("waitingTime")
    val waitingTime: Int,
    @SerializedName("type")
    val type: String,

    var isInCart:Boolean
){
    /**
     * This property and the discount strings sit outside the constructor, so data class equals,
     * hashCode and copy leave them out.
     */
    var quantity:Int = 1

   var discountType:String = ""

    var discountAmount:String =""

    var discountedPrice:String=""

}

/*
 * One entry of ResponseData.orderList. Gson binds each property to the JSON key in its
 * @SerializedName, so renaming a property keeps the JSON mapping, but changing an annotation
 * string alters it. Times and statuses stay raw strings, and only finalPrice is numeric.
 */
package com.ecommerce.myaccount.model.order

import com.google.gson.annotations.SerializedName

data class Order(
    @SerializedName("estimatedDeliveryTime")
    val estimatedDeliveryTime: String,
    @SerializedName("finalPrice")
    val finalPrice: Double,
    @SerializedName("orderId")
    val orderId: String,
    @SerializedName("orderNo")
    val orderNo: String,
    @SerializedName("orderStatus")
    val orderStatus: String,
    @SerializedName("orderTime")
    val orderTime: String,
    @SerializedName("restaurantImage")
    val restaurantImage: String,
    @SerializedName("logo")
    val logo: String,
    @SerializedName("restaurantName")
    val restaurantName: String,
    @SerializedName("userReviewStatus")
    val userReviewStatus: String,
    @SerializedName("description")
    val description: String
)

/*
 * Holds one order's header as read from a JSON payload: delivery address and contact fields,
 * pricing totals, status, timing and identifiers. Gson fills each property from the JSON key named
 * in its SerializedName annotation, and the order's line items travel beside it as OrderDetail
 * entries inside ResponseData.
 */
package com.galrotix.checkout.model.postorder

import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName key equals its property name, so a Kotlin rename keeps the JSON mapping, and
 * _id keeps its leading underscore. Times stay as String and Int and amounts as Double, with no
 * parsing or rounding here.
 */
data class Order(
    @SerializedName("customerId")
    val customerId: String,
    @SerializedName("deliveryCity")
    val deliveryCity: String,
    @SerializedName("deliveryCountryCode")
    val deliveryCountryCode: String,
    @SerializedName("deliveryHouseNo")
    val deliveryHouseNo: String,
    @SerializedName("deliveryLandmark")
    val deliveryLandmark: String,
    @SerializedName("deliveryName")
    val deliveryName: String,
    @SerializedName("deliveryPhone")
    val deliveryPhone: String,
    @SerializedName("deliveryPincode")
    val deliveryPincode: String,
    @SerializedName("deliveryPreference")
    val deliveryPreference: String,
    @SerializedName("deliveryRoad")
    val deliveryRoad: String,
    @SerializedName("deliveryState")
    val deliveryState: String,
    @SerializedName("discount")
    val discount: Double,
    @SerializedName("estimatedDeliveryTime")
    val estimatedDeliveryTime: Int,
    @SerializedName("finalPrice")
    val finalPrice: Double,
    @SerializedName("orderNo")
    val orderNo: String,
    @SerializedName("orderStatus")
    val orderStatus: String,
    @SerializedName("orderTime")
    val orderTime: String,
    @SerializedName("orderType")
    val orderType: String,
    @SerializedName("price")
    val price: Double,
    @SerializedName("promocodeId")
    val promocodeId: String,
    @SerializedName("specialInstruction")
    val specialInstruction: String,
    @SerializedName("vendorId")
    val vendorId: String,
    @SerializedName("_id")
    val _id: String
)

/*
 * Carries the details of one pre-order as an immutable value: the customer and vendor, the
 * delivery address and timing, payment and price figures, and the ordered items.
 */
package com.galrotix.checkout.model.webviewmodel.request

/**
 * Every field except items is a String, so prices, coordinates and times are held as text, and any
 * numeric check or arithmetic is left to the code that reads them. Being a data class, it gets
 * value equality and copy.
 */
data class PreOrderRequest(
    val appType: String,
    val customerId: String,
    val deliveryAddressType: String,
    val deliveryAgent: String,
    val deliveryChargePrice: String,
    val deliveryCountryCode: String,
    val deliveryFullAddress: String,
    val deliveryHouseNo: String,
    val deliveryLandmark: String,
    val deliveryLat: String,
    val deliveryLong: String,
    val deliveryPhone: String,
    val deliveryPreference: String,
    val deliveryTime: String,
    val discount: String,
    val estimatedDeliveryTime: String,
    val finalPrice: String,
    val foodReadyTime: String,
    val itemOptions: String,
    val items: List<Item>,
    val latitude: String,
    val longitude: String,
    val orderExtras: String,
    val orderType: String,
    val paymentType: String,
    val price: String,
    val specialInstruction: String,
    val subtotalPrice: String,
    val userEmail: String,
    val userType: String,
    val vendorId: String
)

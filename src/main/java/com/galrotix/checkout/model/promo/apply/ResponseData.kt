/*
 * Cart amounts for an applied promo; allTotal, deliveryCharge and subTotal each come as a plain
 * and a Final value, beside totalDiscount and applyPromoId.
 */
package com.galrotix.checkout.model.promo.apply

data class ResponseData(
    val allTotal: Double,
    val allTotalFinal: Double,
    val totalDiscount: Double,
    val applyPromoId: String,
    val deliveryCharge: Double,
    val deliveryChargeFinal: Double,
    val subTotal: Double,
    val subTotalFinal: Double
)

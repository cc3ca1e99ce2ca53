/*
 * Holds a cart's amounts after a promo code is applied, pairing each amount with its final value
 * and difference.
 */
package studios.codelight.smartloginlibrary.cart

/**
 * As a data class, equality and copy cover every field, including the optional promo code name and
 * ID.
 */
data class AppliedPromocode(
    val promoCodeTotalDifferenceAmount: Double,
    val promoCodeSubTotalTotalDifferenceAmount: Double,
    val promoCodeDeliveryDifferenceAmount: Double,
    val totalDiscount: Double,
    val allTotal: Double,
    val allTotalFinal: Double,
    val subTotal: Double,
    val subTotalFinal: Double,
    val deliveryCharge: Double,
    val deliveryChargeFinal: Double,
    val promoCodeName: String = "",
    val promoCodeID: String = ""
) {

}

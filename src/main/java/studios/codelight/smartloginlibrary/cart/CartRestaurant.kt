/*
 * Holds one restaurant's cart details as an immutable value whose equality compares all nine
 * fields.
 */
package studios.codelight.smartloginlibrary.cart

data class CartRestaurant(
    val venderID: String,
    val venderCatID: String,
    val banner: String,
    val description: String,
    val distance: String,
    val logo: String,
    val name: String,
    val rating: Float,
    val deliveryPreference: String
)

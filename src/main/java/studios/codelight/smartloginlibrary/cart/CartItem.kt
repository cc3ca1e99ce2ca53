/*
 * Describes one menu item in a cart, with its price, options and extras.
 */
package studios.codelight.smartloginlibrary.cart

import java.util.ArrayList

data class CartItem(
     val itemId: String,
     val name: String,
     val menuImage: String,
     val price: Double,
     val type: String,
     var itemOption: ArrayList<ItemOptionCart>
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore these properties.
     */
    var quantity: Int = 0
    var waitingTime: String = ""
    var discountType: String = ""
    var discountAmount: String = ""
    var menuExtra: ArrayList<ItemExtraCart> = arrayListOf()
}

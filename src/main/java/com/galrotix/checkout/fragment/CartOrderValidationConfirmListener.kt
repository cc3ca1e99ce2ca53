/*
 * Removes the items named in the validation response from the saved cart once the user answers the
 * prompt, then redraws the cart or clears it. The saved cart is read three times: one result is
 * iterated, one has keys removed and one is emptied and rebuilt. The remaining entries are saved
 * and shown through a new adapter. If nothing is left, the cart, restaurant and promo code are
 * deleted and the fragment pops back.
 */
package com.galrotix.checkout.fragment

import android.util.Log

import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.adapter.AdapterCartItem
import com.galrotix.checkout.model.cartordervalidation.CartOrderValidationResponse

import retrofit2.Response

import studios.codelight.smartloginlibrary.CartManager

internal class CartOrderValidationConfirmListener(
        val callback: CartOrderValidationCallback,
        val response: Response<CartOrderValidationResponse>
) : Common.Prompt.OnClickListener {
    override fun onClick(isPositive: Boolean?) {
        val cartItems = CartManager.getSavedCart(callback.owner.context)
        val cartItemsAfterRemove = CartManager.getSavedCart(callback.owner.context)
        val cartItemsAfterRemoveReindex = CartManager.getSavedCart(callback.owner.context)
        cartItemsAfterRemoveReindex.clear()

        // Item ids match case-insensitively; a cart key matched by several ids is simply removed
        // again.
        for ((key, value) in cartItems) {

            for (item in response.body()!!.response_data.itemId) {

                if (value.itemId.equals(item, ignoreCase = true)) {

                    cartItemsAfterRemove.remove(key)

                }

            }

        }
        // Renumbers the remaining entries with string keys from "0" in iteration order, so
        // remaining keys "0", "2" and "3" become "0", "1" and "2".
        var i = 0
        for ((key, value) in cartItemsAfterRemove) {
            cartItemsAfterRemoveReindex[i.toString()] = value
            i++
        }
        Log.e("@@cartItemsAfterRemove", "==>$cartItemsAfterRemove")
        Log.e("@@cartItemsAfterRemove", "==>$cartItemsAfterRemoveReindex")
        if (cartItemsAfterRemoveReindex.size > 0) {
            CartManager.updateCart(cartItemsAfterRemoveReindex)
            CartManager.saveUserCart(callback.owner.activity!!)

            callback.owner.cartItems = CartManager.getSavedCart(callback.owner.activity!!)
            // The new adapter gets a CartOrderValidationItemListener built on this listener, so
            // its clicks can reach the same owner.
            callback.owner.adapterCartItem =
                    AdapterCartItem(
                            CartOrderValidationItemListener(this),
                            callback.owner.cartItems
                    )
            callback.owner.view!!.findViewById<RecyclerView>(R.id.rcvCartItem).adapter = callback.owner.adapterCartItem
            callback.owner.updateView()
        } else {
            CartManager.deleteCart(callback.owner.context!!)
            CartManager.deleteRestaurant(callback.owner.context!!)
            CartManager.deleteAppiedPromoCode(callback.owner.context!!)

            callback.owner.findNavController().popBackStack()
        }


    }
}

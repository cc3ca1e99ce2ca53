/*
 * Reacts to cart item changes reported by AdapterCartItem on a MyCartFragment. Each call saves the
 * cart first. The "EMPTY" command then drops the applied promo code and shows a prompt; any other
 * command, null included, only refreshes the adapter. The fragment's updateView runs last in both
 * cases, without waiting for the prompt.
 */
package com.galrotix.checkout.fragment

import androidx.navigation.fragment.findNavController

import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.adapter.AdapterCartItem

import studios.codelight.smartloginlibrary.CartManager

internal class ReloadViewsCustomClickListener(private val fragment: MyCartFragment) :
    AdapterCartItem.MyInterface {
    override fun onCustomClick(position: Int, command: String?) {
        // The cart is saved before branching, so the stored cart is updated for both commands.
        CartManager.saveUserCart(fragment.activity!!)
        if ("EMPTY" == command) {
            CartManager.deleteAppiedPromoCode(fragment.activity!!)
            Common.Prompt.showOk(
                fragment.activity!!,
                "Tasty Meals Alert!",
                "No Item in Cart, Add Item",
                R.string.prompt_ok_text,
                object : Common.Prompt.OnClickListener {
                    override fun onClick(whichButton: Boolean) {
                        // true passes code 4 and the cart restaurant's venderID to the checkout
                        // callback; false pops the navigation back stack.
                        if (whichButton) {
                            fragment.myCheckoutCallback.myCheckoutCallback(
                                4,
                                fragment.cartRestaurant.venderID
                            )
                        } else {
                            fragment.findNavController().popBackStack()
                        }
                    }
                })
        } else {
            fragment.adapterCartItem.notifyDataSetChanged()
        }
        fragment.updateView()
    }
}

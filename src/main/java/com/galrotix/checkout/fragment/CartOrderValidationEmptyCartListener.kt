/*
 * Answers the empty-cart prompt. A positive answer calls the owner's checkout callback with 4 and
 * the cart's vendor id; any other answer pops back.
 */
package com.galrotix.checkout.fragment

import androidx.navigation.fragment.findNavController

import com.normelor.common.Common

internal class CartOrderValidationEmptyCartListener(private val item: CartOrderValidationItemListener) : Common.Prompt.OnClickListener {
    override fun onClick(isPositive: Boolean) {
        if (isPositive) {
            item.confirm.callback.owner.myCheckoutCallback.myCheckoutCallback(4, item.confirm.callback.owner.cartRestaurant.venderID)
        } else {
            item.confirm.callback.owner.findNavController().popBackStack()
        }
    }

}

/*
 * Reacts to clicks from the cart adapter created after validation. An EMPTY command deletes the
 * applied promo code and shows a prompt whose answer goes to CartOrderValidationEmptyCartListener.
 * Any other command refreshes the adapter. The owner's view is updated in both cases.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.adapter.AdapterCartItem

import studios.codelight.smartloginlibrary.CartManager

class CartOrderValidationItemListener internal constructor(internal val confirm: CartOrderValidationConfirmListener) : AdapterCartItem.MyInterface {
    override fun onCustomClick(position: Int, command: String?) {
        if ("EMPTY" == command) {
            CartManager.deleteAppiedPromoCode(confirm.callback.owner.activity!!)
            Common.Prompt.showOk(confirm.callback.owner.activity!!, "Demo Store Alert!",
                    "No Item in Cart, Add Item", R.string.prompt_ok_text,
                    CartOrderValidationEmptyCartListener((this)))
        } else {
            confirm.callback.owner.adapterCartItem.notifyDataSetChanged()
        }
        confirm.callback.owner.updateView()
    }
}

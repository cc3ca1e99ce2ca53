/*
 * Handles the promo code error prompt's click by doing nothing, whatever the answer.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

internal object ApplyPromoCodeErrorOkListener : Common.Prompt.OnClickListener {
    override fun onClick(isPositive: Boolean?) {}

}

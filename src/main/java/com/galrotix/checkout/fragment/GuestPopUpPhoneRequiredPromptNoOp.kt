/*
 * Prompt click listener whose onClick ignores its argument and does nothing.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

internal object GuestPopUpPhoneRequiredPromptNoOp : Common.Prompt.OnClickListener {
    override fun onClick(whichButton: Boolean) {
        /*NOP*/
    }
}

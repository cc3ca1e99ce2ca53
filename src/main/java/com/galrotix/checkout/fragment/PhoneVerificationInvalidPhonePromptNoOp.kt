/*
 * Prompt click listener that ignores which button was pressed and does nothing at all.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

internal object PhoneVerificationInvalidPhonePromptNoOp : Common.Prompt.OnClickListener {
    override fun onClick(whichButton: Boolean) {
        /*NOP*/
    }
}

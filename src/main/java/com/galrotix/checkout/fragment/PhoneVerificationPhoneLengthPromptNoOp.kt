/*
 * Prompt click listener that ignores the pressed button and takes no action at all.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

internal object PhoneVerificationPhoneLengthPromptNoOp : Common.Prompt.OnClickListener {
    override fun onClick(whichButton: Boolean) {
        /*NOP*/
    }
}

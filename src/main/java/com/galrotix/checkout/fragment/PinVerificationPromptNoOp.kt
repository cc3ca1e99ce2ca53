/*
 * Prompt click listener that ignores which button was pressed and does nothing.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

internal object PinVerificationPromptNoOp : Common.Prompt.OnClickListener {
    override fun onClick(whichButton: Boolean) {
        /*NOP*/
    }
}

/*
 * Prompt click listener that ignores the pressed button and takes no action.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

internal object PostOrderNoInternetPromptNoOp : Common.Prompt.OnClickListener {
    override fun onClick(whichButton: Boolean) {
        /*NOP*/
    }
}

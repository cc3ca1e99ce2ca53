/*
 * Common.Prompt click listener whose onClick ignores the click and does nothing.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

object PaymentVerifyContinueResponseHttpErrorNoOpListener : Common.Prompt.OnClickListener {
    override fun onClick(clicked: Boolean?) {
    }
}

/*
 * Prompt button handler that takes the press and does nothing more.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object AltUnchangedMobilePromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

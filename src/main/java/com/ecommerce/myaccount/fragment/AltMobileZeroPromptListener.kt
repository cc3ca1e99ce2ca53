/*
 * Prompt button handler whose onClick body is empty, so nothing follows.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object AltMobileZeroPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

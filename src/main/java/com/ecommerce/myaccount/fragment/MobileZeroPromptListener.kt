/*
 * Handles OK on the prompt for a number beginning with 0.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object MobileZeroPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

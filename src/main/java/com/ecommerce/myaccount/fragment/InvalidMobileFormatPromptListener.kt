/*
 * Handles OK on the prompt for input rejected as an invalid mobile format; no action follows.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object InvalidMobileFormatPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

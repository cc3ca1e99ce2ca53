/*
 * Handles OK on the prompt shown for a blank mobile number.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object MobileRequiredPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

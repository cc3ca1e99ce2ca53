/*
 * Prompt button handler that accepts the click and performs no action.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object AltMobilePlusPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

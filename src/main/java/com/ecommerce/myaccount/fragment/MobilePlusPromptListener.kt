/*
 * Handles OK on the "Mobile Number should be without +" prompt; no action follows.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object MobilePlusPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

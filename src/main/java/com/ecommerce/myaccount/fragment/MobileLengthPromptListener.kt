/*
 * Handles OK on the mobile length prompt, and nothing happens afterwards.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object MobileLengthPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

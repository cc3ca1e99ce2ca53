/*
 * Handles OK on the "You haven't changed Mobile Number" prompt, with no action.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object UnchangedMobilePromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

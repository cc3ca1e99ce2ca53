/*
 * Handles OK on the "Invalid Mobile Number" prompt shown after isValidPhone rejects input.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object InvalidMobilePromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

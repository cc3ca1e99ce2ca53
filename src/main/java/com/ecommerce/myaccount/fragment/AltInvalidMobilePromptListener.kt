/*
 * Prompt button handler whose click is acknowledged without any further action.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object AltInvalidMobilePromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

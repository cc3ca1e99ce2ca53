/*
 * Prompt button handler; the click result is received and then ignored.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object AltMobileRequiredPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

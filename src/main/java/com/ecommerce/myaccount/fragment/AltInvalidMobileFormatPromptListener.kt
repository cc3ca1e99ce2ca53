/*
 * Button handler for a prompt; a press triggers no follow-up action.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object AltInvalidMobileFormatPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

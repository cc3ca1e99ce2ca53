/*
 * Prompt button handler; pressing it closes nothing else and runs nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object AltMobileLengthPromptListener: Common.Prompt.OnClickListener {
    override fun onClick(input: Boolean?) {
    }
}

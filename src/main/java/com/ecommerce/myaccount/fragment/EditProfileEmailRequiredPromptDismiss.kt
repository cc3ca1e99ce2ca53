/*
 * Stateless prompt listener, and its empty onClick ignores the result argument.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object EditProfileEmailRequiredPromptDismiss : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {

    }
}

/*
 * Shared prompt listener object that ignores the result and does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object VerifyPhoneAlertListener : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {

    }
}

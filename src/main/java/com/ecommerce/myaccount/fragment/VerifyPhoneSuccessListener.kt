/*
 * Shared prompt listener object that takes no action on any click.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object VerifyPhoneSuccessListener : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {
    }
}

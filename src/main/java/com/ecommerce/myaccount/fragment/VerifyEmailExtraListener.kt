/*
 * Shared prompt listener object whose onClick does nothing with the result.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object VerifyEmailExtraListener : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {

    }
}

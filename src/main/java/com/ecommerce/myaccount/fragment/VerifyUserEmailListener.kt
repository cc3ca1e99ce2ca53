/*
 * Singleton prompt listener whose click handler ignores the result entirely.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object VerifyUserEmailListener : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {

    }
}

/*
 * Singleton prompt listener; clicking passes a result that is simply ignored.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object VerifyEmailSuccessListener : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {
    }
}

/*
 * Singleton prompt listener; any result passed to onClick is ignored.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object VerifyPhoneFailureListener : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {

    }
}

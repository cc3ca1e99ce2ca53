/*
 * Singleton OK handler for the email-required alert; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object EmailRequiredOkListener : Common.Prompt.OnClickListener {

    override fun onClick(b: Boolean?) {
    }
}

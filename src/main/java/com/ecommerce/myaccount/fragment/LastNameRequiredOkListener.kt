/*
 * Singleton OK handler for the last-name-required alert; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object LastNameRequiredOkListener : Common.Prompt.OnClickListener {

    override fun onClick(b: Boolean?) {
    }
}

/*
 * Singleton OK handler for the invalid-email alert; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object EmailIncorrectOkListener : Common.Prompt.OnClickListener {

    override fun onClick(b: Boolean?) {
    }
}

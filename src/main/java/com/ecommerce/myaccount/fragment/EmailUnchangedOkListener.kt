/*
 * Singleton OK handler for the unchanged-email alert; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object EmailUnchangedOkListener : Common.Prompt.OnClickListener {

    override fun onClick(b: Boolean?) {
    }
}

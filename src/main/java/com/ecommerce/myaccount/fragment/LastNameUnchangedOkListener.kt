/*
 * Singleton OK handler for the unchanged-last-name alert; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object LastNameUnchangedOkListener : Common.Prompt.OnClickListener {

    override fun onClick(b: Boolean?) {
    }
}

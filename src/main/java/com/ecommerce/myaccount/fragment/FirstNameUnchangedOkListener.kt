/*
 * Singleton OK handler for the unchanged-first-name alert; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object FirstNameUnchangedOkListener : Common.Prompt.OnClickListener {

    override fun onClick(b: Boolean?) {
    }
}

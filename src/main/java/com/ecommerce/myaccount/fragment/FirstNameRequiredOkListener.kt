/*
 * Singleton OK handler for the first-name-required alert; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object FirstNameRequiredOkListener : Common.Prompt.OnClickListener {

    override fun onClick(b: Boolean?) {
    }
}

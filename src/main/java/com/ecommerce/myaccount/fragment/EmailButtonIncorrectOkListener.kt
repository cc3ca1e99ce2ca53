/*
 * Singleton prompt handler whose onClick ignores its argument and does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object EmailButtonIncorrectOkListener : Common.Prompt.OnClickListener {

    override fun onClick(b: Boolean?) {
    }
}

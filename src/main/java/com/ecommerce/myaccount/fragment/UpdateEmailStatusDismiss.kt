/*
 * Stateless prompt listener, so clicking the prompt triggers no further code.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object UpdateEmailStatusDismiss : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {

    }
}

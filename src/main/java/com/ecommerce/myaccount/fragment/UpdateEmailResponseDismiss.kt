/*
 * Empty prompt listener, and the result passed to onClick is ignored.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object UpdateEmailResponseDismiss : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {

    }
}

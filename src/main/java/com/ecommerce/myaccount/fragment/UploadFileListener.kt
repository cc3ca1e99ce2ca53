/*
 * Singleton prompt listener that ignores the button result and does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object UploadFileListener : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {

    }
}

/*
 * Prompt click listener whose onClick does nothing with confirm.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

internal object FirstEditProfileNoOpListener : Common.Prompt.OnClickListener {
    override fun onClick(confirm: Boolean?) = Unit
}

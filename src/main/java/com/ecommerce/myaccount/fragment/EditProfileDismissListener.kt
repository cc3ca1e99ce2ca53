/*
 * Listener given when the body reports failure; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

internal object EditProfileDismissListener : Common.Prompt.OnClickListener {
    override fun onClick(confirm: Boolean?) = Unit
}

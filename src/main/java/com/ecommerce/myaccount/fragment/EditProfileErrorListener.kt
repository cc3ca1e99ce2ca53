/*
 * Listener given with the HTTP error prompt; its click does nothing.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

internal object EditProfileErrorListener : Common.Prompt.OnClickListener {
    override fun onClick(confirm: Boolean?) = Unit
}

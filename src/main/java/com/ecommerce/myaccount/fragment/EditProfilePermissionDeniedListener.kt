/*
 * Prompt click listener, visible outside the module, that does nothing on click.
 */
package com.ecommerce.myaccount.fragment

import com.normelor.common.Common

object EditProfilePermissionDeniedListener : Common.Prompt.OnClickListener {
    override fun onClick(confirm: Boolean?) = Unit
}

/*
 * Dismiss-only prompt handler: onClick ignores the user's answer, including null.
 */
package com.galrotix.dashboard.fragment

import com.normelor.common.Common

object LocationFailedOnClick : Common.Prompt.OnClickListener {

    override fun onClick(userChoice: Boolean?) {}
}

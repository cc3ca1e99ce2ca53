/*
 * Stateless singleton Common.Prompt.OnClickListener whose onClick body is empty.
 */
package com.galrotix.dashboard.fragment

import com.normelor.common.Common

internal object DashboardClickListener : Common.Prompt.OnClickListener {
    override fun onClick(flag: Boolean?) {

    }
}

/*
 * Stateless singleton Common.Prompt.OnClickListener whose onClick body is empty.
 */
package com.galrotix.dashboard.fragment

import com.normelor.common.Common

internal object BannerVendorOtherErrorClickListener : Common.Prompt.OnClickListener {
    override fun onClick(b: Boolean?) {

    }
}

/*
 * Handles the fare check prompt's click by doing nothing with it.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

internal object CheckFareOkListener : Common.Prompt.OnClickListener {
    override fun onClick(isPositive: Boolean?) {
    }

}

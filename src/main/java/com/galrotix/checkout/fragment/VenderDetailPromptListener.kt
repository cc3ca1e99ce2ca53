/*
 * Prompt click handler whose body is empty for any closed value.
 */
package com.galrotix.checkout.fragment

import com.normelor.common.Common

object VenderDetailPromptListener : Common.Prompt.OnClickListener {
    override fun onClick(closed: Boolean?) {

    }

}

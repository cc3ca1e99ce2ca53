package com.galrotix.checkout.fragment

import com.normelor.common.Common

internal object CartOrderValidationEmptyOkListener : Common.Prompt.OnClickListener {

    override fun onClick(isPositive: Boolean?) {}

}

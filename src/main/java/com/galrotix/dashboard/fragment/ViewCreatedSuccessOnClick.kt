package com.galrotix.dashboard.fragment

import com.normelor.common.Common

object ViewCreatedSuccessOnClick : Common.Prompt.OnClickListener {

    override fun onClick(userChoice: Boolean?) {}
}

/*
 * On any prompt click, whatever confirm is, pops the navigation back stack of the fragment held by
 * callback.
 */
package com.ecommerce.myaccount.fragment

import androidx.navigation.fragment.findNavController
import com.normelor.common.Common

internal class FirstEditProfilePopBackListener(
    private val callback: FirstEditProfileCallback
) : Common.Prompt.OnClickListener {
    override fun onClick(confirm: Boolean?) {
        callback.fragment.findNavController().popBackStack()
    }
}

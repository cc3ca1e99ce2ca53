/*
 * Pops the back stack of the fragment held by the phone-update callback when the prompt is
 * clicked.
 */
package com.ecommerce.myaccount.fragment

import androidx.navigation.fragment.findNavController
import com.normelor.common.Common

class UpdatePhoneNavigateBack(private val callback: UpdateUserPhoneCallback) : Common.Prompt.OnClickListener {
    override fun onClick(result: Boolean?) {
        callback.fragment.findNavController().popBackStack()
    }
}

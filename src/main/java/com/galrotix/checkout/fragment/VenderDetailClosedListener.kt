/*
 * Prompt handler that pops the back stack of the fragment held by the given VenderDetailCallback,
 * ignoring closed.
 */
package com.galrotix.checkout.fragment

import androidx.navigation.fragment.findNavController

import com.normelor.common.Common

class VenderDetailClosedListener(private val callback: VenderDetailCallback) :
    Common.Prompt.OnClickListener {
    override fun onClick(closed: Boolean?) {
        callback.fragment.findNavController().popBackStack()
    }

}

/*
 * Prompt handler that leaves the fragment held by the callback by popping its navigation back
 * stack, regardless of closed.
 */
package com.galrotix.checkout.fragment

import androidx.navigation.fragment.findNavController

import com.normelor.common.Common

class VenderDetailNoDataListener(private val callback: VenderDetailCallback) :
    Common.Prompt.OnClickListener {
    override fun onClick(closed: Boolean?) {
        callback.fragment.findNavController().popBackStack()
    }

}

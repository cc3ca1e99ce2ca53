/*
 * Pops the callback's fragment off the navigation back stack when the prompt is clicked, whatever
 * closed holds.
 */
package com.galrotix.checkout.fragment

import androidx.navigation.fragment.findNavController

import com.normelor.common.Common

class VenderDetailRejectedListener(private val callback: VenderDetailCallback) :
    Common.Prompt.OnClickListener {
    override fun onClick(closed: Boolean?) {
        callback.fragment.findNavController().popBackStack()
    }

}

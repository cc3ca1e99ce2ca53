/*
 * On a click, pops the navigation back stack of the callback's fragment, whatever value closed
 * carries.
 */
package com.galrotix.checkout.fragment

import androidx.navigation.fragment.findNavController

import com.normelor.common.Common

class VenderDetailHttpErrorListener(private val callback: VenderDetailCallback) :
    Common.Prompt.OnClickListener {
    override fun onClick(closed: Boolean?) {
        callback.fragment.findNavController().popBackStack()
    }

}

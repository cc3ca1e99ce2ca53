/*
 * Hides the keyboard for tieMobile in the listener's rootView, as posted by
 * MobileEditorActionListener, and does nothing once the fragment has no activity.
 */
package com.ecommerce.myaccount.fragment

import androidx.appcompat.widget.AppCompatEditText
import com.normelor.common.util.GeneralUtil
import com.ecommerce.myaccount.R

class MobileKeyboardRunnable(private val listener: MobileEditorActionListener): Runnable {
    override fun run() {
        GeneralUtil.hideKeyboard(listener.fragment.activity ?: return, listener.rootView.findViewById<AppCompatEditText>(R.id.tieMobile))
    }
}

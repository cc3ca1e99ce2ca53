/*
 * Hides the soft keyboard for the tieMobile field in the listener's view, and returns silently
 * once the fragment has no activity.
 */
package com.ecommerce.myaccount.fragment

import androidx.appcompat.widget.AppCompatEditText
import com.normelor.common.util.GeneralUtil
import com.ecommerce.myaccount.R

class AltMobileKeyboardRunnable(private val listener: MobileSubmitClickListener): Runnable {
    override fun run() {
        GeneralUtil.hideKeyboard(listener.fragment.activity ?: return, listener.view.findViewById<AppCompatEditText>(R.id.tieMobile))
    }
}

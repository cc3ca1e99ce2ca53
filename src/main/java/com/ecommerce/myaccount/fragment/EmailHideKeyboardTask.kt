package com.ecommerce.myaccount.fragment

import androidx.appcompat.widget.AppCompatEditText

import com.normelor.common.util.GeneralUtil
import com.ecommerce.myaccount.R

// TODO:: Make it Singleton
// TODO:: Consider as Callback Technique for Hiding keyboard from Edit Text
class EmailHideKeyboardTask(private val owner: EmailEditorActionListener) : Runnable {
    /**
     * Posted 300 ms after the unchanged alert is shown; it does nothing once the fragment has
     * detached.
     */
    override fun run() {
        GeneralUtil.hideKeyboard(
            owner.fragment.activity ?: return,
            owner.rootView.findViewById<AppCompatEditText>(R.id.tieEmail)
        )
    }
}

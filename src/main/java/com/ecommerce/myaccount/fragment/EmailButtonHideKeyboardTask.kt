package com.ecommerce.myaccount.fragment

import androidx.appcompat.widget.AppCompatEditText

import com.normelor.common.util.GeneralUtil
import com.ecommerce.myaccount.R

// TODO:: Make it Singleton
// TODO:: Consider as Callback Technique for Hiding keyboard from Edit Text
class EmailButtonHideKeyboardTask(private val owner: EmailClickListener) : Runnable {
    /**
     * Hides the keyboard for the tieEmail field when run, and the fragment must still be attached.
     */
    override fun run() =
        GeneralUtil.hideKeyboard(
            owner.fragment.activity!!,
            owner.rootView.findViewById<AppCompatEditText>(R.id.tieEmail)
        )
}

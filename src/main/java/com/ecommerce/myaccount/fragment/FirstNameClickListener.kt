/*
 * Checks the first-name field on click and calls fragment.firstEditProfile only for a non-empty
 * value that differs from the stored one. The keyboard is hidden first. Each failed check shows an
 * OK alert and returns before any update.
 */
package com.ecommerce.myaccount.fragment

import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.ecommerce.myaccount.R

class FirstNameClickListener(val fragment: EditProfileFragment, val rootView: View) :
    View.OnClickListener {

    override fun onClick(view: View) {
        // TODO:: Hardcoded Strings Translated into Resources
        GeneralUtil.hideKeyboard(fragment.activity!!, view)
        // The emptiness test reads the raw text, while the unchanged test below compares the
        // trimmed text.
        if (rootView.findViewById<AppCompatEditText>(R.id.tieFirstName).text.toString().length == 0) {
            Common.Prompt.showOk(
                fragment.activity!!,
                "Eazzy Eats Alert!",
                "First Name required",
                R.string.prompt_ok_text,
                FirstNameRequiredOkListener
            )
            return

        } else if (rootView.findViewById<AppCompatEditText>(R.id.tieFirstName).text.toString()
                .trim() == fragment.smartUser.firstName
        ) {
            // Example: with a stored Ann, a typed ' Ann ' trims to Ann and lands here.
            Common.Prompt.showOk(
                fragment.activity!!,
                "Eazzy Eats Alert!",
                "You haven't changed First Name",
                R.string.prompt_ok_text,
                FirstNameUnchangedOkListener
            )
            // Posts the hide-keyboard task to run 300 ms later, after the alert is up.
            rootView.findViewById<AppCompatEditText>(R.id.tieEmail)
                .postDelayed(FirstNameHideKeyboardTask(this), 300)
            return
        }
        fragment.firstEditProfile()
    }
}

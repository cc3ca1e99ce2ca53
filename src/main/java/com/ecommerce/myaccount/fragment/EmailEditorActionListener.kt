/*
 * Checks the email field when the keyboard's done action or a back key arrives, and starts
 * verification only for a new, well-formed address. The checks run in order: blank after trimming,
 * rejected by Validator.isValidEmail, then equal to the stored email. Each failure shows an OK
 * alert and returns false, leaving the action unconsumed. Only a passing value calls
 * fragment.verifyUserEmail and returns true.
 */
package com.ecommerce.myaccount.fragment

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.Validator
import com.ecommerce.myaccount.R

class EmailEditorActionListener(val fragment: EditProfileFragment, val rootView: View) :
    TextView.OnEditorActionListener {

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only acts when the login type is EMAIL, compared case-insensitively, as the edit icon
        // does; otherwise false leaves the action unconsumed.
        if (fragment.smartUser.loginType.equals("EMAIL", true)) {
            // Runs before the action test, so the keyboard closes even for actions that are then
            // ignored.
            GeneralUtil.hideKeyboard(fragment.activity!!, v)
            when {
                // event can be null; the ?. call then yields null, so only the action id can
                // match.
                actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_BACK -> {
                    // TODO:: Hardcoded Strings Translated into Resources
                    if (rootView.findViewById<AppCompatEditText>(R.id.tieEmail).text.toString().trim().length == 0) {
                        Common.Prompt.showOk(
                            fragment.activity!!,
                            "Eazzy Eats Alert!",
                            "Email Address required",
                            R.string.prompt_ok_text,
                            EmailRequiredOkListener
                        )
                        // The alert's OK handler does nothing, so the user is simply left to edit
                        // the field again.
                        return false
                    } else if (!Validator.isValidEmail(
                            rootView.findViewById<AppCompatEditText>(R.id.tieEmail).text.toString().trim(),
                            false
                        )
                    ) {
                        Common.Prompt.showOk(
                            fragment.activity!!,
                            "Eazzy Eats Alert!",
                            "Incorrect Email",
                            R.string.prompt_ok_text,
                            EmailIncorrectOkListener
                        )
                        return false
                    } else if (rootView.findViewById<AppCompatEditText>(R.id.tieEmail).text.toString()
                            .trim() == fragment.smartUser.email
                    ) {
                        Common.Prompt.showOk(
                            fragment.activity!!,
                            "Eazzy Eats Alert!",
                            "You haven't changed Email Address",
                            R.string.prompt_ok_text,
                            EmailUnchangedOkListener
                        )
                        // Besides the alert, a task posted for 300 ms later hides the keyboard
                        // from the email field again.
                        rootView.findViewById<AppCompatEditText>(R.id.tieEmail)
                            .postDelayed(EmailHideKeyboardTask(this), 300)
                        return false
                    }
                    fragment.verifyUserEmail("EMAIL")
                    return true
                }
                else -> return false
            }
        }
        return false
    }
}

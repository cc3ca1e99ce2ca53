/*
 * Validates the mobile number when the keyboard's Done action or back key fires, and passes a
 * number that clears every check to the fragment's phone verification. Each check rereads and
 * trims the tieMobile text. The first check that fails shows an OK prompt with its own listener
 * and returns. The return value tells the editor whether the action was consumed, and only the
 * successful path sets it to true, so on a failure the default Done handling still runs.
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

class MobileEditorActionListener(val fragment: EditProfileFragment, val rootView: View): TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        var handled = false
        // The keyboard is hidden for every editor action, including actions that skip validation.
        GeneralUtil.hideKeyboard(fragment.activity!!, view)

        // Only the Done action or the back key triggers validation
        if (actionId == EditorInfo.IME_ACTION_DONE ||
            event?.keyCode == KeyEvent.KEYCODE_BACK) {
            // Blank or all-space input lands here, and this prompt reuses the length message.
            if (rootView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim().isEmpty()) {
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Tasty Basket Alert!",
                    "Your mobile number should be at least 10 digits",
                    R.string.prompt_ok_text,
                    MobileRequiredPromptListener
                )
                return handled
            } else if (Validator.ishavePlusAndPhoneNumber(rootView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim())) {
                // The prefix checks run first, so a number starting with + or 0 gets its own
                // message, whatever isValidPhone would say.
                if (rootView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim()
                        .startsWith("+")) {
                    Common.Prompt.showOk(
                        fragment.activity!!,
                        "Tasty Basket Alert!",
                        "Mobile Number should be without +",
                        R.string.prompt_ok_text,
                        MobilePlusPromptListener
                    )
                    return handled
                } else if (rootView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim()
                        .startsWith("0")) {
                    Common.Prompt.showOk(
                        fragment.activity!!,
                        "Tasty Basket Alert!",
                        "Mobile Number should be without 0",
                        R.string.prompt_ok_text,
                        MobileZeroPromptListener
                    )
                    return handled
                } else if (!Validator.isValidPhone(rootView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim(), false)) {
                    Common.Prompt.showOk(
                        fragment.activity!!,
                        "Tasty Basket Alert!",
                        "Invalid Mobile Number",
                        R.string.prompt_ok_text,
                        InvalidMobilePromptListener
                    )
                    return handled
                } else if (rootView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim().length !in 10..10) {
                    Common.Prompt.showOk(
                        fragment.activity!!,
                        "Tasty Basket Alert!",
                        "Your mobile number should be at least 10 digits",
                        R.string.prompt_ok_text,
                        MobileLengthPromptListener
                    )
                    return handled
                } else if (rootView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim() == fragment.smartUser.phone) {
                    Common.Prompt.showOk(
                        fragment.activity!!,
                        "Tasty Basket Alert!",
                        "You haven't changed Mobile Number",
                        R.string.prompt_ok_text,
                        UnchangedMobilePromptListener
                    )
                    // Hides the keyboard again 300 ms later through MobileKeyboardRunnable, which
                    // reads this listener's fragment and rootView.
                    rootView.findViewById<AppCompatEditText>(R.id.tieMobile).postDelayed(MobileKeyboardRunnable(this), 300)

                    return handled
                }
                // This is the only point where the action is reported as consumed.
                handled = true
                fragment.verifyUserPhone("PHONE")

            } else {
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Tasty Basket Alert!",
                    "Invalid Mobile Number",
                    R.string.prompt_ok_text,
                    InvalidMobileFormatPromptListener
                )
                return handled
            }
        }
        return handled
    }
}

/*
 * Validates the mobile number typed into tieMobile when the submit view is clicked, and calls the
 * fragment's verifyUserPhone only after every check passes. The checks run in a fixed order: empty
 * text, Validator format, leading plus, leading zero, Validator.isValidPhone, an exact length of
 * ten, then unchanged from the stored phone. Each failed check shows one OK prompt with its own
 * listener and returns, so a click shows at most one prompt. The fragment supplies the activity
 * for prompts and for hiding the keyboard, as well as the stored user, and view is the layout that
 * holds the field.
 */
package com.ecommerce.myaccount.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.Validator
import com.ecommerce.myaccount.R

class MobileSubmitClickListener(val fragment: EditProfileFragment, val view: View) : View.OnClickListener {
    override fun onClick(clickedView: View) {
        // Runs before any check, and activity!! throws if the fragment is no longer attached.
        GeneralUtil.hideKeyboard(fragment.activity!!, clickedView)

        if (view.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim().isEmpty()) {
            Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", "Your mobile number should be at least 10 digits", R.string.prompt_ok_text, AltMobileRequiredPromptListener)
            return
        }

        val phone = view.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim()
        val isValidPhone = Validator.ishavePlusAndPhoneNumber(phone)

        // If the Validator check fails, control jumps to the final else and the invalid-format
        // prompt is shown.
        if (isValidPhone) {

            if (phone.startsWith("+")) {
                Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", "Mobile Number should be without +", R.string.prompt_ok_text, AltMobilePlusPromptListener)
                return
            } else if (phone.startsWith("0")) {
                Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", "Mobile Number should be without 0", R.string.prompt_ok_text, AltMobileZeroPromptListener)
                return
            } else {
                val isValid = Validator.isValidPhone(phone, false)
                if (!isValid) {
                    Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", "Invalid Mobile Number", R.string.prompt_ok_text, AltInvalidMobilePromptListener)
                    return
                } else {
                    val length = phone.length
                    // Only an exact length of ten passes: 9876543210 goes on, while 98765 or a
                    // twelve-digit number gets the length prompt.
                    if (length < 10 || length > 10) {
                        Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", "Your mobile number should be at least 10 digits", R.string.prompt_ok_text, AltMobileLengthPromptListener)
                        return
                    } else {
                        if (view.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim() == fragment.smartUser.phone) {
                            Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", "You haven't changed Mobile Number", R.string.prompt_ok_text, AltUnchangedMobilePromptListener)
                            // Runs AltMobileKeyboardRunnable 300 ms after the prompt is shown.
                            view.findViewById<AppCompatEditText>(R.id.tieMobile).postDelayed(AltMobileKeyboardRunnable(this), 300)
                            return
                        }

                        fragment.verifyUserPhone("PHONE")
                    }
                }
            }

        } else {
            Common.Prompt.showOk(fragment.activity!!, "Snackwise Alert!", "Invalid Mobile Number", R.string.prompt_ok_text, AltInvalidMobileFormatPromptListener)
            return
        }
    }
}

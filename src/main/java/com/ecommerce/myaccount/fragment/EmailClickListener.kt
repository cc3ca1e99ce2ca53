/*
 * Validates the edited email on click and passes it to the fragment's verification, but only for
 * users whose login type is EMAIL. The field is read fresh and trimmed for each check. The checks
 * run in the order empty, format, unchanged, and the first one that fails shows an OK prompt and
 * ends the click.
 */
package com.ecommerce.myaccount.fragment

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.Validator
import com.ecommerce.myaccount.R

class EmailClickListener(val fragment: EditProfileFragment, val rootView: View): View.OnClickListener {
    override fun onClick(v: View) {

        // Any other login type makes the click a no-op, and the comparison ignores case, so
        // "email" also passes.
        if (fragment.smartUser.loginType.equals("EMAIL", ignoreCase = true)) {
            GeneralUtil.hideKeyboard(fragment.activity!!, v)
            if (rootView.findViewById<AppCompatEditText>(R.id.tieEmail).text.toString().trim().isEmpty()) {
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Tasty Basket Alert!",
                    "Email Address required",
                    R.string.prompt_ok_text,
                    EmailButtonRequiredOkListener
                )
                return
            } else if (!Validator.isValidEmail(rootView.findViewById<AppCompatEditText>(R.id.tieEmail).text.toString().trim(), false)) {
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Tasty Basket Alert!",
                    "Incorrect Email",
                    R.string.prompt_ok_text,
                    EmailButtonIncorrectOkListener
                )
                return
            }

            // The comparison uses the trimmed text, so an unchanged address with trailing spaces
            // still counts as unchanged.
            if (rootView.findViewById<AppCompatEditText>(R.id.tieEmail).text.toString().trim() == fragment.smartUser.email) {
                Common.Prompt.showOk(
                    fragment.activity!!,
                    "Tasty Basket Alert!",
                    "You haven't changed Email Address",
                    R.string.prompt_ok_text,
                    EmailButtonUnchangedOkListener
                )
                // Hides the keyboard again 300 ms later, and is skipped if the fragment has
                // detached by then.
                rootView.findViewById<AppCompatEditText>(R.id.tieEmail).postDelayed(object : Runnable {
                    override fun run() {
                        GeneralUtil.hideKeyboard(fragment.activity ?: return, rootView.findViewById<AppCompatEditText>(R.id.tieEmail))
                    }
                }, 300)

                return
            }
            fragment.verifyUserEmail("EMAIL")

        }
    }
}

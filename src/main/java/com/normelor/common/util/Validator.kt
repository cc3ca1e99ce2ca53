/*
 * Checks name, email, phone and password input given as an EditText or a plain String. Each check
 * reads the text through getText and decides validity. When updateUI is true, setError puts the
 * message on the field, or clears it with null. Password checks default updateUI to false, and
 * ishavePlusAndPhoneNumber never touches the UI.
 */
package com.normelor.common.util

import android.util.Patterns
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import java.util.regex.Pattern

class Validator {

    companion object {
        private val PASSWORD_POLICY =
            "Password should be minimum 8 characters long,\nshould contain at least one capital letter,\nat least one small letter,\nat least one number and\nat least one special character among ~!@#\$%^&*()-_=+|[]{};:'\\\",<.>/?"
        private val NAME_VALIDATION_MSG = "Enter a valid name"
        private val EMAIL_VALIDATION_MSG = "Enter a valid email address"
        private val PHONE_VALIDATION_MSG = "Enter a valid phone number"

        /**
         * Any other type yields an empty string, so the name and password checks fail on length.
         */
        private fun getText(data: Any): String {
            return when (data) {
                is EditText -> {
                    data.text.toString()
                }
                is String -> {
                    data
                }
                else -> {
                    ""
                }
            }
        }

        fun isValidName(data: Any, updateUI: Boolean = true): Boolean {
            val name = getText(data)
            // Length is counted after trimming, so " Al " becomes "Al" (2) and fails, while "Ali"
            // (3) passes.
            val isValidFirstName = name.trim().length > 2
            if (updateUI)
                setError(data, if (isValidFirstName) null else NAME_VALIDATION_MSG)
            return isValidFirstName
        }

        fun isValidEmail(data: Any, updateUI: Boolean = true): Boolean {
            val email = getText(data)

            val isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches()
            if (updateUI)
                setError(data, if (isValid) null else EMAIL_VALIDATION_MSG)
            return isValid
        }

        fun isValidPhone(data: Any, updateUI: Boolean = true): Boolean {
            val phone = getText(data)
            val isValid = Patterns.PHONE.matcher(phone).matches()
            if (updateUI)
                setError(data, if (isValid) null else PHONE_VALIDATION_MSG)
            return isValid
        }

        // method to check phone number start with + and + should be only one
        fun ishavePlusAndPhoneNumber(data: Any, updateUI: Boolean = false): Boolean {
            // "+4412" passes and "+44 12" fails on the space. "++44" skips the first branch and
            // fails in the last loop on '+'. No length is checked, so "+" or empty text returns
            // true.
            val text = getText(data)
            if (text.startsWith("+") && text.countOccurrences('+') == 1) {
                val phone = text.removePrefix(
                    "+"
                )
                for (i in phone.indices) {
                    if (!Character.isDigit(phone[i])) {
                        return false
                    }
                }
            } else if (text.startsWith("0")) {// method to check mobile number which is starting with 0
                val phone = text.removePrefix(
                    "0"
                )
                for (i in phone.indices) {
                    if (!Character.isDigit(phone[i])) {
                        return false
                    }
                }
            } else {
                for (i in text.indices) {
                    if (!Character.isDigit(text[i])) {
                        return false
                    }
                }
            }



            return true
        }

        // extension method to check the number of occurrences of a char
        private fun String.countOccurrences(char: Char): Int =
            filter { char == it }.toList().size

        fun isValidPassword(data: Any, updateUI: Boolean = false): Boolean {
            val password = getText(data)
            // Needs at least 8 characters, one digit and one A–Z capital: "abcdefg1" fails,
            // "Abcdefg1" passes.
            var isValid = password.length >= 8
            isValid =
                isValid && Pattern.compile(".*[0-9].*", Pattern.CASE_INSENSITIVE).matcher(password)
                    .matches()
            isValid = isValid && Pattern.compile(".*[A-Z].*").matcher(password).matches()

            if (updateUI)
                setError(data, if (isValid) null else PASSWORD_POLICY)
            return isValid
        }


        private fun setError(data: Any, error: String?) {
            if (data is EditText) {
                // Looks two levels up so the message shows on an enclosing TextInputLayout. String
                // inputs get no UI update.
                if (data.parent.parent is TextInputLayout) {
                    (data.parent.parent as TextInputLayout).error = error
                } else {
                    data.error = error
                }
            }
        }
    }
}

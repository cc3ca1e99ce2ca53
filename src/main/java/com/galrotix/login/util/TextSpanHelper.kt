/*
 * Builds two fixed consent sentences as SpannableStrings and makes parts of them into coloured,
 * underlined links. When a link is tapped, its ClickableSpan passes one of the three string
 * constants to the caller's CallBack, and the caller compares that string to tell the links apart.
 * The span ranges are hard-coded character offsets, so any change to the wording means recounting
 * them.
 */
package com.galrotix.login.util

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

object TextSpanHelper {

    val privacy_policy = "privacy policy"
    val privacy_policyMore = "privacy policy more"
    val terms_of_service = "terms of service"

    fun termAndPolicy(helperCallBack : CallBack): SpannableString {

        val spannableString = SpannableString("By continuing, you agree to our T&Cs. Please also check out our Privacy Policy.")

        // "T&Cs."
        var startSpan = 32
        // Counting from zero, "our " ends at index 31, so "T&Cs." runs from 32 up to the exclusive
        // end 37.
        var endSpan = 37

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                helperCallBack.onClick(terms_of_service)
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.rgb(100, 161, 0)
                ds.isUnderlineText = true
            }
        }, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // "Privacy Policy." up to the end
        startSpan = 64
        // Using the length as the end keeps the link running to the end of the sentence. The start
        // of 64 must still equal the index just after "out our ".
        endSpan = spannableString.length

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                helperCallBack.onClick(privacy_policy)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.rgb(100, 161, 0)
                ds.isUnderlineText = true
                ds.isUnderlineText = true
            }
        }, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    fun termAndPolicyMore(helperCallBack: CallBack): SpannableString{
        val spannableString = SpannableString("We use your data to offer you a personalised experience and to better understand and improve our services. For more information see here.")
        // "see here." up to the end
        val startSpan = 128
        var endSpan = spannableString.length

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(textView: View) {
                helperCallBack.onClick(privacy_policyMore)
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.rgb(100, 161, 0)
                ds.isUnderlineText = true
            }
        }, startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    /**
     * The caller implements this, and clickEvent is one of privacy_policy, privacy_policyMore or
     * terms_of_service.
     */
    interface CallBack {
        fun onClick(clickEvent : String)
    }

}

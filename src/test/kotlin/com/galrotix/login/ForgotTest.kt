/*
 * Robolectric tests of the login screen's forgot-password and forgot-email flows, each starting
 * from openLogin, which launches the app and taps the login image. The password reset goes from
 * email, to a code read from the last message in the test server's outbox, to a new password typed
 * twice. The expect helper waits for the exact prompt a bad input raises and then dismisses it, so
 * each check starts with no dialog open.
 */
package com.galrotix.login

import android.app.Activity
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.TestApp.type
import testutil.title

@RunWith(RobolectricTestRunner::class)
class ForgotTest {

    @Test
    fun forgotPasswordResetsItByEmailedCode() {
        val customer = TestApp.customer("ada.forgot@example.com")
        // Kept so the test can show that the stored password hash changed after the reset.
        val oldHash = customer.get("password").asString
        val activity = openLogin()
        click(activity, R.id.tv_forgotPassword)
        // Typed with different capitals from the stored address, so the lookup is expected to
        // ignore case.
        type(activity, R.id.tieEmail, "Ada.Forgot@example.com")
        click(activity, R.id.btForgotPasswordEmailSubmit)
        idleUntil { TestApp.title(activity) == "Verify code" }
        // The code is whatever follows the last space in the most recent outbox message.
        type(activity, R.id.tieOtp, TestApp.server.outbox.last().substringAfterLast(' '))
        click(activity, R.id.btsubmitOTP)
        type(activity, R.id.tieNewPassword, "Newpass123")
        type(activity, R.id.tieReTypeNewPassword, "Newpass123")
        click(activity, R.id.btPasswordSubmit)
        // A completed reset should sign the customer in and move on to the delivery location
        // screen.
        idleUntil { TestApp.title(activity) == "Delivery location" }

        assertEquals(customer.get("_id").asString, UserSessionManager.getCurrentUser(activity)!!.userId)
        assertNotEquals(oldHash, customer.get("password").asString)
    }

    @Test
    fun leavingWhileTheCodeIsRequestedGoesBackToLogin() {
        TestApp.customer("ada.leave@example.com")
        val activity = openLogin()
        click(activity, R.id.tv_forgotPassword)
        type(activity, R.id.tieEmail, "ada.leave@example.com")
        // performClick is used instead of the click helper. backBeforeTheAnswer then goes back
        // while the code request is still outstanding, which should land on Login.
        activity.findViewById<android.view.View>(R.id.btForgotPasswordEmailSubmit).performClick()
        TestApp.backBeforeTheAnswer(activity as androidx.fragment.app.FragmentActivity)
        assertEquals("Login", TestApp.title(activity))
    }

    @Test
    fun forgotEmailShowsTheAccountsEmail() {
        val phone = TestApp.randomPhone()
        TestApp.customer("ada.phone@example.com", phone = phone)
        val activity = openLogin()
        click(activity, R.id.btForgotEmail)
        // The number is typed with a leading 0 added to the stored one and should still find the
        // account.
        type(activity, R.id.tieMobileNumber, "0$phone")
        click(activity, R.id.btForgotPasswordMobileSubmit)
        idleUntil { TestApp.title(activity) == "Your email" }

        assertEquals("ada.phone@example.com", activity.findViewById<TextView>(R.id.displayEmail).text.toString())
        click(activity, R.id.mbtOk)
        assertEquals("Login", TestApp.title(activity))
    }

    @Test
    fun forgotFlowsPromptOnBadInput() {
        TestApp.customer("ada.codes@example.com")
        val activity = openLogin()
        click(activity, R.id.btForgotEmail)
        // The checks run from empty input to a well-formed but unknown number, each with its own
        // prompt.
        type(activity, R.id.tieMobileNumber, "")
        expect(activity, R.id.btForgotPasswordMobileSubmit, "Phone Number required")
        type(activity, R.id.tieMobileNumber, "8000000001")
        expect(activity, R.id.btForgotPasswordMobileSubmit, "No account with this phone number")
        // Back from the forgot-email screen to Login before the forgot-password checks.
        activity.onBackPressed()
        TestApp.idle()

        click(activity, R.id.tv_forgotPassword)
        for ((email, prompt) in listOf("" to "Email is required", "ada@" to "Please enter valid email address",
                "nobody@example.com" to "No account with this email")) {
            type(activity, R.id.tieEmail, email)
            expect(activity, R.id.btForgotPasswordEmailSubmit, prompt)
        }
        type(activity, R.id.tieEmail, "ada.codes@example.com")
        click(activity, R.id.btForgotPasswordEmailSubmit)
        idleUntil { TestApp.title(activity) == "Verify code" }
        // A wrong code, and later two different passwords, are each refused with their own prompt.
        type(activity, R.id.tieOtp, "x")
        expect(activity, R.id.btsubmitOTP, "OTP should be matched")
        type(activity, R.id.tieOtp, TestApp.server.outbox.last().substringAfterLast(' '))
        click(activity, R.id.btsubmitOTP)
        type(activity, R.id.tieNewPassword, "Newpass123")
        type(activity, R.id.tieReTypeNewPassword, "Newpass124")
        expect(activity, R.id.btPasswordSubmit, "Password should be matched")
    }

    private fun openLogin(): Activity {
        val activity = TestApp.launch()
        click(activity, R.id.imgLogin)
        return activity
    }

    /**
     * The prompt text must match exactly. The dialog is dismissed so that the next wait reads the
     * next prompt.
     */
    private fun expect(activity: Activity, button: Int, prompt: String) {
        click(activity, button)
        idleUntil { TestApp.promptText() == prompt }
        TestApp.prompt()!!.dismiss()
    }
}

/*
 * Robolectric tests that run the signup form the way a user would: openSignup launches the app and
 * taps tvSignUp, fill writes all six fields, and a click on btSignup either shows a local prompt
 * or sends the form to TestApp.server. Server answers arrive off the main thread, so each wait
 * after a submission goes through idleUntil. The server's outbox is the only place the
 * verification code can be read from. code() takes the last word of the newest outbox message, so
 * it gives the right code only after that mail has been sent.
 */
package com.galrotix.login

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.TestApp.type
import testutil.title
import testutil.toast

@RunWith(RobolectricTestRunner::class)
class SignupTest {

    @Test
    fun signUpEmailsCodeAndOpensVerification() {
        val activity = openSignup()
        // Both password fields end in a space, which is trimmed from each alike.
        fill(activity, "Ada", "Lovelace", "ada.signup@example.com", TestApp.randomPhone(), "Secret123 ", "Secret123 ")
        click(activity, R.id.btSignup)
        // The title changes only after the server answers, so this polls instead of asserting
        // right after the click.
        idleUntil { TestApp.title(activity) == "Verify code" }

        // The outbox line has the form "email: Your verification code is <code>", and code()
        // depends on the code being its last word.
        assertTrue(TestApp.server.outbox.last().startsWith("ada.signup@example.com: Your verification code is "))
        // No session exists yet, because the account is unverified until the code is entered.
        assertEquals(null, UserSessionManager.getCurrentUser(activity))
    }

    @Test
    fun verifyAccountWithResentCode() {
        val activity = openSignup()
        fill(activity, "Ada", "Lovelace", "ada.verify@example.com", TestApp.randomPhone(), "Secret123", "Secret123")
        click(activity, R.id.btSignup)
        idleUntil { TestApp.title(activity) == "Verify code" }
        // Keeps the code mailed with the signup, to show below that a resend makes it stale.
        val first = code()
        click(activity, R.id.btResendCode)
        // Polls until the newest mailed code differs from the one kept, which means the resend
        // mail has arrived.
        idleUntil { code() != first }

        // Enters the superseded code first, so the server must reject it before the current one is
        // tried.
        type(activity, R.id.tieOtp, first)
        click(activity, R.id.btsubmitOTP)
        idleUntil { TestApp.promptText() == "Invalid verification code" }
        // Dismisses the error so that the later prompt() and promptText() calls do not keep
        // reporting this dialog.
        TestApp.prompt()!!.dismiss()
        type(activity, R.id.tieOtp, code())
        click(activity, R.id.btsubmitOTP)
        idleUntil { TestApp.title(activity) == "Delivery location" }

        val user = UserSessionManager.getCurrentUser(activity)!!
        assertTrue(user.isServerLogin)
        // Checks verification in the server's customers collection, not only on screen.
        assertTrue(TestApp.server.store.byId("customers", user.userId).get("verified").asBoolean)
    }

    @Test
    fun signUpPromptsForEachInvalidInput() {
        // Seeds a customer with this email so that the last submission below hits the
        // duplicate-email case.
        TestApp.customer("ada.taken@example.com")
        val activity = openSignup()
        // Each row fixes the field that failed in the row before it, so the prompts show the check
        // order: first name, last name, email, phone, password, confirm. For example, " " still
        // gets "Email required", and the six-digit "012345" fails the ten-digit minimum.
        for ((fields, prompt) in listOf(
            listOf("", "", "", "", "", "") to "First Name required",
            listOf("Ada", "", "", "", "", "") to "Last Name required",
            listOf("Ada", "L", " ", "", "", "") to "Email required",
            listOf("Ada", "L", "ada@", "", "", "") to "Incorrect Email",
            listOf("Ada", "L", "ada@example.com", "", "", "") to "Phone Number required",
            listOf("Ada", "L", "ada@example.com", "012345", "", "") to "Phone Number should be at least 10 digits.",
            listOf("Ada", "L", "ada@example.com", "8012345678", "", "") to "Password required",
            listOf("Ada", "L", "ada@example.com", "8012345678", "secret", "") to "Password should be 8 characters long with one upper case along with number",
            listOf("Ada", "L", "ada@example.com", "8012345678", "Secret123", "") to "Confirm Password required",
            listOf("Ada", "L", "ada@example.com", "8012345678", "Secret123", "Secret124") to "Password should be match with Confirm Password")) {
            fill(activity, fields[0], fields[1], fields[2], fields[3], fields[4], fields[5])
            click(activity, R.id.btSignup)
            // These prompts come from local checks and are already showing once click has idled,
            // so no wait is needed.
            assertEquals(prompt, TestApp.promptText())
            // Dismisses the prompt so the next row sees only its own prompt.
            TestApp.prompt()!!.dismiss()
        }
        // This input passes every local check, so the rejection comes from the server, and it
        // arrives as a toast rather than a prompt.
        fill(activity, "Ada", "L", "ada.taken@example.com", TestApp.randomPhone(), "Secret123", "Secret123")
        click(activity, R.id.btSignup)
        idleUntil { TestApp.toast() == "This email is already registered" }
    }

    /**
     * The signup form opens inside the launched activity itself, so the same activity is returned
     * and no started intent is followed.
     */
    private fun openSignup(): Activity {
        val activity = TestApp.launch()
        click(activity, R.id.tvSignUp)
        return activity
    }

    /**
     * Writes every field, empty ones included, so nothing left from a previous call survives into
     * the next submission.
     */
    private fun fill(activity: Activity, first: String, last: String, email: String, phone: String, password: String, confirm: String) {
        for ((id, text) in listOf(R.id.tieFirstName to first, R.id.tieLastName to last, R.id.tieEmail to email,
                R.id.ccPhoneNum to phone, R.id.tiePassword to password, R.id.tieConfirmPassword to confirm)) {
            type(activity, id, text)
        }
    }

    /** The last code the server e-mailed. */
    private fun code() = TestApp.server.outbox.last().substringAfterLast(' ')
}

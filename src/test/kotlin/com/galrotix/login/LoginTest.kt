/*
 * Robolectric tests of the welcome and login screens: email, guest, Google and Facebook sign-in,
 * the terms link and the login form's prompts. Third-party sign-in is driven without its screens.
 * The test takes the intent the activity started for a result, checks its action and feeds back an
 * answer intent through the answer helper. Success is read from UserSessionManager's current user
 * and from the action of the activity started next.
 */
package com.galrotix.login

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import modularization.libraries.actions.Actions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.TestApp.type
import testutil.title

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun launcherShowsWelcomeWithSignInChoices() {
        val activity = TestApp.launch()
        println(TestApp.screen(activity))

        assertEquals("Welcome", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // All four sign-in choices must be visible on screen, not only present in the layout.
        for (choice in listOf(R.id.imgLogin, R.id.facebook, R.id.google_sign, R.id.tvSignUp)) {
            assertTrue(activity.findViewById<View>(choice).isShown)
        }
    }

    @Test
    fun emailLoginSavesSessionAndOpensDashboard() {
        val customer = TestApp.customer("ada.login@example.com")
        // Location is granted beforehand, and the dashboard is then expected to start right after
        // login.
        TestApp.grantLocation()
        val activity = TestApp.launch()
        click(activity, R.id.imgLogin)
        // Mixed capitals in the address should still match the stored customer.
        type(activity, R.id.tieEmail, "Ada.Login@example.com")
        type(activity, R.id.tiePassword, "Secret123")
        click(activity, R.id.btLogin)
        idleUntil { UserSessionManager.getCurrentUser(activity) != null }

        val user = UserSessionManager.getCurrentUser(activity)!!
        assertEquals(customer.get("_id").asString, user.userId)
        // isServerLogin is true for an email login; the guest test below expects it to be false.
        assertTrue(user.isServerLogin)
        assertEquals("com.galrotix.dashboard.HMDashboardActivity.open", TestApp.started(activity).action)
    }

    @Test
    fun guestLoginGetsServerTokenAndOpensDashboard() {
        TestApp.grantLocation()
        val activity = TestApp.launch()
        click(activity, R.id.tvGuest)
        idleUntil { UserSessionManager.getCurrentUser(activity) != null }

        val guest = UserSessionManager.getCurrentUser(activity)!!
        assertEquals("GUEST", UserSessionManager.getUserType(guest))
        assertFalse(guest.isServerLogin)
        // The guest's auth token should have a session row in the store with user type GUEST.
        assertEquals("GUEST", TestApp.server.store.first("sessions", "token", guest.authToken).get("userType").asString)
        assertEquals("com.galrotix.dashboard.HMDashboardActivity.open", TestApp.started(activity).action)
    }

    @Test
    fun newGoogleUserSignsUpPrefilledThenReachesLocationScreen() {
        val activity = TestApp.launch()
        click(activity, R.id.google_sign)
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, signIn.intent.action)
        // The answer carries the account's id, email, given name and family name as intent extras.
        answer(activity, signIn.intent, Intent().putExtra("id", "g-ada").putExtra("email", "ada.google@example.com")
            .putExtra("givenName", "Ada").putExtra("familyName", "Byron"))
        idleUntil { TestApp.title(activity) == "Sign up" }

        // A new Google user lands on sign-up with the first name filled, the email locked and the
        // password hidden, so only a phone number is typed.
        assertEquals("Ada", activity.findViewById<TextView>(R.id.tieFirstName).text.toString())
        assertFalse(activity.findViewById<View>(R.id.tieEmail).isEnabled)
        assertFalse(activity.findViewById<View>(R.id.tiePassword).isShown)
        type(activity, R.id.ccPhoneNum, TestApp.randomPhone())
        click(activity, R.id.btSignup)
        // Completing sign-up should reach the delivery location screen and save the customer with
        // login type GOOGLE.
        idleUntil { TestApp.title(activity) == "Delivery location" }

        val user = UserSessionManager.getCurrentUser(activity)!!
        assertTrue(user.isServerLogin)
        assertEquals("GOOGLE", TestApp.server.store.byId("customers", user.userId).get("loginType").asString)
    }

    @Test
    fun knownFacebookUserSignsIn() {
        val customer = TestApp.customer("ada.facebook@example.com")
        // The stored socialId matches the id inside the answer's me JSON, and that match is what
        // the test expects to tie the Facebook answer to this customer.
        customer.addProperty("socialId", "fb-ada")
        customer.addProperty("loginType", "FACEBOOK")
        TestApp.grantLocation()
        val activity = TestApp.launch()
        click(activity, R.id.facebook)
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.action)
        answer(activity, login.intent, Intent().putExtra("access_token", "t").putExtra("me", """{"id":"fb-ada","name":"Ada Lovelace"}"""))
        idleUntil { UserSessionManager.getCurrentUser(activity)?.isServerLogin == true }

        assertEquals(customer.get("_id").asString, UserSessionManager.getCurrentUser(activity)!!.userId)
        assertEquals("com.galrotix.dashboard.HMDashboardActivity.open", TestApp.started(activity).action)
    }

    @Test
    fun termsLinkOpensTermsText() {
        val activity = TestApp.launch()
        val terms = activity.findViewById<TextView>(R.id.tv_terms_policy)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java)[0].onClick(terms)
        TestApp.idle()

        assertEquals("Terms of service", TestApp.title(activity))
        assertTrue(activity.findViewById<TextView>(R.id.tvAgreement).text.startsWith("By using Quick Bites"))
    }

    @Test
    fun loginPromptsForEachInvalidInput() {
        TestApp.customer("ada.unverified@example.com").addProperty("verified", false)
        val activity = TestApp.launch()
        click(activity, R.id.imgLogin)
        // Each case types both fields, taps login and waits for the exact prompt before dismissing
        // it. The cases run from empty input through format checks to refusals for an unknown
        // account. For example, "+12345" fails the 10-digit check, "secret" fails the password
        // rule, and the customer stored with verified false is told to verify first.
        for ((user, password, prompt) in listOf(
            Triple("", "", "Email or Phone Number required"),
            Triple("ada@", "", "Incorrect Email"),
            Triple("+12345", "", "Phone Number should be at least 10 digits."),
            Triple("ada@example.com", "", "Password required"),
            Triple("ada@example.com", "secret", "Password should be 8 characters long with one upper case along with number"),
            Triple("nobody@example.com", "Secret123", "Invalid email, phone or password"),
            Triple("ada.unverified@example.com", "Secret123", "Please verify your account first"))) {
            type(activity, R.id.tieEmail, user)
            type(activity, R.id.tiePassword, password)
            click(activity, R.id.btLogin)
            idleUntil { TestApp.promptText() == prompt }
            TestApp.prompt()!!.dismiss()
        }
    }

    /** The provider's screen answers, as the system hands its result to the activity. */
    private fun answer(activity: Activity, request: Intent, data: Intent) {
        // Always answers RESULT_OK, then idles so the activity handles the result before the test
        // continues.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data)
        TestApp.idle()
    }
}

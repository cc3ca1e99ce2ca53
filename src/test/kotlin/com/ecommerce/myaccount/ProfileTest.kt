/*
 * Robolectric tests drive the dashboard activity's account screens against the test server held by
 * TestApp. They read and change its store to check what the app shows and saves. Most tests start
 * from editProfile, which signs a customer in, opens the Account tab and waits for the profile to
 * load before entering the edit screen. ok then waits for the prompt that a server round trip
 * brings up. Email and phone changes pass through a verification screen, and the tests read its
 * code from the last message in the server's outbox. The validation tests refill every field
 * before each case so that only one rule can fail at a time.
 */
package com.ecommerce.myaccount

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.galrotix.dashboard.HMDashboardActivity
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
import testutil.guestDashboard
import testutil.dashboard
import testutil.tab
import testutil.toast
import testutil.title

import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * Looks up the server's own record for the signed-in user by the session's user id. Tests call
     * addProperty on it to change what the server will answer, and read it back to check what a
     * save stored.
     */
    private fun customer(activity: Activity) = TestApp.server.store.byId("customers", UserSessionManager.getCurrentUser(activity).userId)

    /**
     * Reads a view's text as a String so that assertEquals can compare it; the id must be on the
     * screen currently shown.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Logs in, opens the Account tab, then the profile and its edit screen. */
    private fun editProfile(email: String): HMDashboardActivity {
        val activity = TestApp.tab(TestApp.dashboard(email), R.id.tab_my_account)
        click(activity, R.id.btnViewProfile)
        // Waits until the server's profile answer has filled the first name, so the edit screen is
        // opened on a loaded profile.
        idleUntil { text(activity, R.id.mtvFirst).isNotEmpty() }
        click(activity, R.id.btnEditProfile)
        return activity
    }

    /** Taps OK on the prompt showing now, after the server's answer has brought it up. */
    private fun ok(message: String) {
        // The prompt appears only after the asynchronous answer, so it is waited for; its text is
        // compared before OK is tapped, so a wrong prompt fails the test instead of being
        // dismissed.
        idleUntil { TestApp.promptText() != null }
        assertEquals(message, TestApp.promptText())
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
    }

    @Test
    fun accountMenuOpensTheProfileAsTheServerHasIt() {
        // The payment screen is opened and left first, so the profile below is reached from an
        // Account tab the user has returned to.
        val activity = TestApp.tab(TestApp.dashboard("acct.profile@example.com"), R.id.tab_my_account)
        assertEquals("My Account", TestApp.title(activity))
        assertTrue(activity.findViewById<View>(R.id.ll_customer_type).isShown)
        click(activity, R.id.btnMyPayment)
        assertEquals(R.id.MyPaymentFragment, activity.navController.currentDestination!!.id)
        // The payment title sits in the nav host's current child fragment view, so it is found
        // through the primary navigation fragment's last child rather than the activity.
        val payment = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last().requireView()
        assertEquals("My Payment", payment.findViewById<TextView>(R.id.toolbar_title).text.toString())
        activity.onBackPressed()
        TestApp.idle()
        // The server record changes after the Account tab has loaded, and the new name then
        // appears on screen and in the session user. This shows that opening the profile asks the
        // server again.
        customer(activity).addProperty("firstName", "Augusta")

        click(activity, R.id.btnViewProfile)
        idleUntil { text(activity, R.id.mtvFirst).isNotEmpty() }

        assertEquals("My Profile", TestApp.title(activity))
        assertEquals("Augusta", text(activity, R.id.mtvFirst))
        assertEquals("acct.profile@example.com", text(activity, R.id.mtvEmail))
        // The mobile field shows the stored phone with +234 put in front of it.
        assertEquals("+234" + customer(activity).get("phone").asString, text(activity, R.id.mtvMobile))
        assertEquals("Augusta", UserSessionManager.getCurrentUser(activity).firstName)
    }

    @Test
    fun guestIsOfferedMembershipThatLeadsToLogin() {
        val activity = TestApp.tab(TestApp.guestDashboard(), R.id.tab_my_account)
        // A guest sees the membership panel, and the customer section is hidden.
        assertTrue(activity.findViewById<View>(R.id.constraintLayout_guest_type).isShown)
        assertFalse(activity.findViewById<View>(R.id.ll_customer_type).isShown)

        click(activity, R.id.mbtBecomemember)
        // Tapping become member leaves no session user; the activity it starts is followed to find
        // the login screen's class.
        assertEquals(null, UserSessionManager.getCurrentUser(activity))
        assertEquals("com.galrotix.login.EELoginActivity", TestApp.follow(TestApp.started(activity)).javaClass.name)
    }

    @Test
    fun editProfileSavesNamesAndReturnsToTheProfile() {
        val activity = editProfile("acct.edit@example.com")
        type(activity, R.id.tieFirstName, "Augusta")
        type(activity, R.id.tieLastName, "King")
        // The button that opened the edit screen now saves it; after OK the profile screen shows
        // the saved names.
        click(activity, R.id.btnEditProfile)
        ok("Your profile has been updated")

        idleUntil { text(activity, R.id.mtvLast) == "King" }
        assertEquals("Augusta", text(activity, R.id.mtvFirst))
        assertEquals("King", customer(activity).get("lastName").asString)
    }

    @Test
    fun firstNameAloneIsSaved() {
        val activity = editProfile("acct.first@example.com")
        type(activity, R.id.tieFirstName, "Augusta")
        type(activity, R.id.tieLastName, "Ignored")
        // The first-name icon saves only that field: the last name typed beside it is not sent, so
        // the stored one keeps its seeded value.
        click(activity, R.id.aImgFirstName)
        ok("Your profile has been updated")

        assertEquals("Augusta", customer(activity).get("firstName").asString)
        assertEquals("Lovelace", customer(activity).get("lastName").asString)
    }

    @Test
    fun emailChangesAfterTheCodeSentToThePhone() {
        val activity = editProfile("acct.mail@example.com")
        type(activity, R.id.tieEmail, "augusta@example.com")
        // The email icon starts verification instead of saving. The code goes to the customer's
        // phone, so the outbox message starts with the prefixed stored phone.
        click(activity, R.id.aImgEmail2)
        idleUntil { TestApp.title(activity) == "Verify Email Address" }

        val sms = TestApp.server.outbox.last()
        assertTrue(sms, sms.startsWith("+234" + customer(activity).get("phone").asString))
        // The code is the message's last four characters; a message ending in 4821 would be
        // answered with 4821.
        type(activity, R.id.tieOtp, sms.takeLast(4))
        click(activity, R.id.btsubmitOTP)
        ok("Your e-mail address has been updated")

        assertEquals("augusta@example.com", customer(activity).get("email").asString)
        // The new address is written both to the server record and to the session user.
        assertEquals("augusta@example.com", UserSessionManager.getCurrentUser(activity).email)
    }

    @Test
    fun doneOnTheEmailFieldAsksForTheCodeAsTheEditIconDoes() {
        val activity = editProfile("acct.done@example.com")
        type(activity, R.id.tieEmail, "augusta.done@example.com")
        // Sends IME_ACTION_DONE straight to the field, with no keyboard, to show that Done starts
        // the same verification as the icon.
        activity.findViewById<TextView>(R.id.tieEmail).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE)
        idleUntil { TestApp.title(activity) == "Verify Email Address" }
    }

    @Test
    fun phoneChangesAfterTheCodeSentByEmail() {
        val activity = editProfile("acct.phone@example.com")
        // Phone verification mirrors the email flow: the code goes to the current email address,
        // whose message in the outbox starts with that address.
        val phone = TestApp.randomPhone()
        type(activity, R.id.tieMobile, phone)
        click(activity, R.id.aImgMobile)
        idleUntil { TestApp.title(activity) == "Verify Mobile Number" }

        val mail = TestApp.server.outbox.last()
        assertTrue(mail, mail.startsWith("acct.phone@example.com"))
        type(activity, R.id.tieOtp, mail.takeLast(4))
        click(activity, R.id.btsubmitOTP)
        ok("Your mobile number has been updated")

        assertEquals(phone, customer(activity).get("phone").asString)
        assertEquals(phone, UserSessionManager.getCurrentUser(activity).phone)
    }

    @Test
    fun pickedPhotoIsUploadedAndShownByTheServer() {
        // Both permissions are granted to the application before the camera icon is tapped, and
        // the tap is then expected to start a chooser for a result.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = editProfile("acct.photo@example.com")
        click(activity, R.id.imgCamera)

        // The chooser is started for a result, so the test answers it itself with receiveResult.
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        val photo = File(activity.cacheDir, "photo.png")
        // A 40×30 PNG is written to the cache directory and returned as the chooser's data URI,
        // which the app then uploads.
        val bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
        photo.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        ok("Your profile photo has been updated")

        val image = customer(activity).get("profileImage").asString
        // The stored profileImage points at the test server's own profileImage route, followed by
        // the new image's id.
        assertTrue(image, image.startsWith("http://127.0.0.1:8181/customer/profileImage?id="))
    }

    @Test
    fun editProfileRefusesEachInvalidFieldWithItsPrompt() {
        val activity = editProfile("acct.rules@example.com")
        // The stored phone is kept so that each pass can put a valid mobile number back.
        val phone = customer(activity).get("phone").asString
        val cases = listOf(
            Triple(R.id.tieFirstName, "", "First Name required"),
            Triple(R.id.tieLastName, "", "Last Name required"),
            Triple(R.id.tieEmail, "", "Email required"),
            Triple(R.id.tieEmail, "ada.rules@", "Incorrect Email"),
            Triple(R.id.tieMobile, "", "Phone number required"),
            Triple(R.id.tieMobile, "80a12", "Phone number Invalid"),
            Triple(R.id.tieMobile, "+1", "Phone number Invalid"),
            Triple(R.id.tieMobile, "0803123", "Phone number should be at least 10 digits."),
            Triple(R.id.tieEmail, "augusta@example.com", "You can changed Email Address by clicking edit icon on this Page"),
            Triple(R.id.tieMobile, "0" + TestApp.randomPhone(), "You can changed Mobile Number by clicking edit icon on this Page"))
        // Each pass refills all four fields with valid values and then breaks one, so only that
        // case's rule can fail. For example, 0803123 has seven digits and meets the
        // at-least-10-digits rule. The last two cases show that a new email or phone given through
        // the save button is refused. The prompt is read right after the click, without the wait
        // that ok uses.
        for ((field, value, message) in cases) {
            type(activity, R.id.tieFirstName, "Augusta")
            type(activity, R.id.tieLastName, "King")
            type(activity, R.id.tieEmail, "acct.rules@example.com")
            type(activity, R.id.tieMobile, phone)
            type(activity, field, value)
            click(activity, R.id.btnEditProfile)
            assertEquals(message, TestApp.promptText())
            click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        }
        // No case saved anything: the first name keeps its seeded value although a new one was
        // typed in every pass.
        assertEquals("Ada", customer(activity).get("firstName").asString)
    }

    @Test
    fun wrongCodesAreRefusedAndAResentCodeWorks() {
        val activity = editProfile("acct.codes@example.com")
        type(activity, R.id.tieMobile, TestApp.randomPhone())
        click(activity, R.id.aImgMobile)
        idleUntil { TestApp.title(activity) == "Verify Mobile Number" }
        // A code that is not the one sent is refused. Back then returns from the verify screen to
        // the edit screen.
        type(activity, R.id.tieOtp, "12345")
        click(activity, R.id.btsubmitOTP)
        ok("OTP should be match")
        activity.onBackPressed()
        TestApp.idle()

        type(activity, R.id.tieEmail, "augusta.codes@example.com")
        click(activity, R.id.aImgEmail2)
        idleUntil { TestApp.title(activity) == "Verify Email Address" }
        // Submitting with the code field empty gives OTP required.
        click(activity, R.id.btsubmitOTP)
        ok("OTP required")
        val first = TestApp.server.outbox.last().takeLast(4)
        // The wrong code is chosen against the real one so it can never match by chance: a sent
        // code of 0000 is answered with 1111, and any other with 0000.
        type(activity, R.id.tieOtp, if (first == "0000") "1111" else "0000")
        click(activity, R.id.btsubmitOTP)
        ok("The code is not valid")

        // Resending puts a new message in the outbox; its last four characters are the code that
        // is then accepted.
        click(activity, R.id.btResendCode)
        ok("A verification code has been sent to your mobile number")
        type(activity, R.id.tieOtp, TestApp.server.outbox.last().takeLast(4))
        click(activity, R.id.btsubmitOTP)
        ok("Your e-mail address has been updated")
        assertEquals("augusta.codes@example.com", customer(activity).get("email").asString)
    }

    @Test
    fun changedPasswordSignsIn() {
        val activity = editProfile("acct.password@example.com")
        click(activity, R.id.btnChangePassword)
        assertEquals("Change Password", TestApp.title(activity))
        type(activity, R.id.tieOldPassword, "Secret123")
        type(activity, R.id.tieNewPassword, "Better456")
        type(activity, R.id.tieReTypeNewPassword, "Better456")
        click(activity, R.id.btPasswordSubmit)
        // On success the app returns to Edit Profile with a toast. LoginRoutes.matches then checks
        // the new password against the stored customer.
        idleUntil { TestApp.title(activity) == "Edit Profile" }

        assertEquals("Your password has been changed", TestApp.toast())
        assertTrue(backend.LoginRoutes.matches(customer(activity), "Better456"))
    }

    @Test
    fun leavingWhileThePasswordChangesGoesBackToTheProfile() {
        val activity = editProfile("acct.leave@example.com")
        click(activity, R.id.btnChangePassword)
        type(activity, R.id.tieOldPassword, "Secret123")
        type(activity, R.id.tieNewPassword, "Better456")
        type(activity, R.id.tieReTypeNewPassword, "Better456")
        // performClick is used instead of click so that backBeforeTheAnswer can press back while
        // the request is still out. The screen must then land on Edit Profile.
        activity.findViewById<View>(R.id.btPasswordSubmit).performClick()
        TestApp.backBeforeTheAnswer(activity)
        assertEquals("Edit Profile", TestApp.title(activity))
    }

    @Test
    fun passwordRulesAreKept() {
        val activity = editProfile("acct.passrules@example.com")
        click(activity, R.id.btnChangePassword)
        val cases = listOf(
            listOf("", "Better456", "Better456", "Old Password Required"),
            listOf("Secret123", "", "", "New Password Required"),
            listOf("Secret123", "better456", "better456", "Password should be 8 characters long with one upper case along with number"),
            listOf("Secret123", "Better", "Better", "Password should be 8 characters long with one upper case along with number"),
            listOf("Secret123", "Better456", "", "Confirm Password Required"),
            listOf("Secret123", "Better456", "Better457", "Password should be matched"),
            listOf("Wrong1234", "Better456", "Better456", "Your old password is not correct"))
        // Each case types all three fields. better456 has no upper case and Better has only six
        // characters, so both fail the same rule. The wrong old password can only be caught by the
        // server's answer, and ok waits for either kind of prompt.
        for ((old, new, confirm, message) in cases) {
            type(activity, R.id.tieOldPassword, old)
            type(activity, R.id.tieNewPassword, new)
            type(activity, R.id.tieReTypeNewPassword, confirm)
            click(activity, R.id.btPasswordSubmit)
            ok(message)
        }
        // The seeded password still matches afterwards, so none of the refused submissions changed
        // it.
        assertTrue(backend.LoginRoutes.matches(customer(activity), "Secret123"))
    }
}

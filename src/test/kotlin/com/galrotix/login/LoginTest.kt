package com.galrotix.login

import android.view.View
import android.widget.TextView
import modularization.libraries.actions.Actions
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

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    @Test
    fun launcherShowsWelcomeWithSignInChoices() {
        val activity = TestApp.launch()
        println(TestApp.screen(activity))

        assertEquals("Welcome", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        for (choice in listOf(R.id.imgLogin, R.id.facebook, R.id.google_sign, R.id.tvSignUp)) {
            assertTrue(activity.findViewById<View>(choice).isShown)
        }
    }

    @Test
    fun emailLoginSavesSessionAndOpensDashboard() {
        val customer = TestApp.customer("ada.login@example.com")
        TestApp.grantLocation()
        val activity = TestApp.launch()
        click(activity, R.id.imgLogin)
        type(activity, R.id.tieEmail, "Ada.Login@example.com")
        type(activity, R.id.tiePassword, "Secret123")
        click(activity, R.id.btLogin)
        idleUntil { UserSessionManager.getCurrentUser(activity) != null }

        val user = UserSessionManager.getCurrentUser(activity)!!
        assertEquals(customer.get("_id").asString, user.userId)
        assertTrue(user.isServerLogin)
        assertEquals("com.galrotix.dashboard.HMDashboardActivity.open", TestApp.started(activity).action)
    }
}

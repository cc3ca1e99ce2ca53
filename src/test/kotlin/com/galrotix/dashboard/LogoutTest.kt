/*
 * Covers logout from the drawer in three cases. A successful call ends the server session, clears
 * local state and opens login. Backing out before the server answers returns home. A refused call
 * keeps the session.
 */
package com.galrotix.dashboard

import com.galrotix.login.EELoginActivity
import modularization.libraries.actions.Actions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.TestApp.idleUntil
import testutil.loadedDashboard
import testutil.drawerEntry

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class LogoutTest {

    @Test
    fun logoutEndsTheSessionOnTheServerAndGoesBackToLogin() {
        val activity = TestApp.loadedDashboard("ada.logout@example.com")
        val token = activity.smartUser.authToken
        // A nonzero notify-session value is set so the test can see logout reset it to 0.
        UserSessionManager.setNotifySession(activity, 3)

        TestApp.drawerEntry(activity, "Logout")
        // Logout finishes asynchronously, so the test waits for the next started activity before
        // checking state.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertNull(UserSessionManager.getCurrentUser(activity))
        // No server session holds the old token any more.
        assertNull(TestApp.server.store.first("sessions", "token", token))
        assertEquals(0, UserSessionManager.getNotifySession(activity))
        val login = TestApp.started(activity)
        assertEquals(Actions.openLogoutIntent(activity).action, login.action)
        assert(TestApp.follow(login) is EELoginActivity)
    }

    @Test
    fun leavingWhileTheLogoutIsSentGoesBackHome() {
        val activity = TestApp.loadedDashboard("ada.leavelogout@example.com")
        val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list_view_inside_nav)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<android.widget.TextView>(R.id.tvTitle)?.text == "Logout" }.performClick()
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.executePendingTransactions()
        TestApp.backBeforeTheAnswer(activity)
        assertEquals(R.id.DashboardFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun aLogoutTheServerRefusesKeepsTheSession() {
        val activity = TestApp.loadedDashboard("ada.stale@example.com")
        // Deleting the server session makes the logout call fail as unauthorized. The prompt shows
        // that text, the local user stays and no activity starts.
        TestApp.server.store.remove("sessions", TestApp.server.store.first("sessions", "token", activity.smartUser.authToken))

        TestApp.drawerEntry(activity, "Logout")
        idleUntil { TestApp.prompt() != null }
        assertEquals("Unauthorized", TestApp.promptText())
        assertEquals(activity.smartUser.userId, UserSessionManager.getCurrentUser(activity).userId)
        assertNull(shadowOf(activity).peekNextStartedActivity())
    }
}

package com.galrotix.login

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launcherShowsWelcomeWithSignInChoices() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("Welcome", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        for (choice in listOf(R.id.imgLogin, R.id.facebook, R.id.google_sign, R.id.tvSignUp)) {
            assertTrue(activity.findViewById<View>(choice).isShown)
        }
    }
}

/*
 * Checks that notification settings load from the customer's server record, with switches missing
 * there shown as on. It also checks that toggling one switch saves the whole set.
 */
package com.galrotix.dashboard

import android.view.View
import com.github.angads25.toggle.widget.LabeledSwitch
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp
import testutil.TestApp.idleUntil
import testutil.loadedDashboard
import testutil.drawerEntry

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    @Test
    fun settingsShowTheSavedSwitchesAndATapSavesThemAll() {
        val activity = TestApp.loadedDashboard("ada.settings@example.com")
        val customer = TestApp.server.store.byId("customers", activity.smartUser.userId)
        val saved = JsonObject()
        saved.addProperty("PromotionalNotification", false)
        // Only the promotional flag is stored, as off; the order-delay switch has no saved value
        // and still comes up on.
        customer.add("notificationSettings", saved)

        TestApp.drawerEntry(activity, "Notification Settings")
        assertEquals(R.id.NotificationSettingsFragment, activity.navController.currentDestination!!.id)
        val promotional = activity.findViewById<LabeledSwitch>(R.id.actPromotional)
        val delayed = activity.findViewById<LabeledSwitch>(R.id.actOrderDelay)
        idleUntil { delayed.isOn }
        assertFalse(promotional.isOn)

        // Turning order delay off saves all three flags. The stored object goes from promotional
        // off alone to promotional off, order delay off and order status on. The loader is hidden
        // once the confirmation prompt appears.
        delayed.performClick()
        idleUntil { TestApp.prompt() != null }
        assertEquals("Notification settings updated", TestApp.promptText())
        val settings = customer.getAsJsonObject("notificationSettings")
        assertFalse(settings.get("RestaurantOrderDelayed").asBoolean)
        assertFalse(settings.get("PromotionalNotification").asBoolean)
        assertTrue(settings.get("OrderStatusNotification").asBoolean)
        assertFalse(delayed.isOn)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBarLoader).visibility)
    }
}

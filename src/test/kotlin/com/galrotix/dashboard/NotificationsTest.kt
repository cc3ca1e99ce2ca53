/*
 * Robolectric tests of the dashboard's notification bell, run against the store that
 * TestApp.server exposes. Each test seeds records straight into that store, opens a dashboard
 * through the testutil helpers, taps the bell and then reads the RecyclerView rows and the badge.
 * A row or badge check is only valid after an idleUntil has waited for the list to fill. One test
 * covers reading and deleting, one covers order-status notices built from an order's
 * statusHistory, and one covers a guest, who gets the empty state with no dialog.
 */
package com.galrotix.dashboard

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.NotificationRoutes
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.loadedDashboard
import testutil.guestDashboard

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {

    /**
     * A getter rather than a stored value, so each use reads TestApp.server.store at that moment.
     */
    private val store get() = TestApp.server.store

    /** A notification from the restaurant team (no order), unread. */
    private fun adminNotice(customerId: String, title: String, createdAt: String): JsonObject {
        val notice = JsonObject()
        for ((key, value) in listOf("userId" to customerId, "userType" to "CUSTOMER", "title" to title, "content" to "$title today",
                "orderId" to "", "type" to "ADMIN", "automatic" to "NO", "isRead" to "NO", "createdAt" to createdAt, "updatedAt" to createdAt)) {
            notice.addProperty(key, value)
        }
        store.insert("notifications", notice)
        return notice
    }

    /**
     * Only the children the RecyclerView has laid out are returned, so with more rows than fit on
     * screen this list would be shorter than the data.
     */
    private fun rows(activity: HMDashboardActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rcvNotificationList)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles(activity: HMDashboardActivity) = rows(activity).map { it.findViewById<TextView>(R.id.atvNotificationTitle).text.toString() }

    @Test
    fun bellListsNotificationsReadingLowersTheBadgeAndDeleteRemovesOne() {
        val activity = TestApp.loadedDashboard("ada.notes@example.com")
        val id = activity.smartUser.userId
        // Two notices: the newer stays unread and the older is marked read, so the badge should
        // show 1 and the list should put the newer one first.
        adminNotice(id, "Weekend offers", "2026-01-02T10:00:00.000Z")
        val older = adminNotice(id, "Welcome", "2026-01-01T10:00:00.000Z")
        older.addProperty("isRead", "YES")

        click(activity, R.id.notification_bell)
        idleUntil { rows(activity).size == 2 }
        assertEquals(listOf("Weekend offers", "Welcome"), titles(activity))
        val badge = activity.findViewById<TextView>(R.id.badge_textView)
        assertEquals("1", badge.text.toString())

        // Opening the unread row should mark it read in the store, hide the badge and set the
        // session's notify count to zero.
        click(rows(activity)[0])
        idleUntil { badge.visibility == View.GONE }
        assertEquals(0, UserSessionManager.getNotifySession(activity))
        assertEquals(0, store.where("notifications") { it.get("userId").asString == id && it.get("isRead").asString == "NO" }.size)

        // Row 1 is the older, already-read notice. Deleting it goes through a confirmation dialog
        // before its store record is gone.
        click(rows(activity)[1].findViewById<View>(R.id.img_delete))
        assertEquals("Are you sure? Do you want to delete this notification?", TestApp.promptText())
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { rows(activity).size == 1 }
        assertNull(store.byId("notifications", older.get("_id").asString))
    }

    @Test
    fun orderStatusesAreToldOnceAsTheyComeDueUnlessTurnedOffAndOpenTheOrder() {
        val activity = TestApp.loadedDashboard("ada.orders@example.com")
        val customer = store.byId("customers", activity.smartUser.userId)
        // Turning RestaurantOrderConfirmation off in the customer's notificationSettings is what
        // the test pairs with the second past-due status staying out of the list below.
        val off = JsonObject()
        off.addProperty("RestaurantOrderConfirmation", false)
        customer.add("notificationSettings", off)
        val order = JsonObject()
        order.addProperty("customerId", activity.smartUser.userId)
        order.addProperty("orderNo", "QB-1001")
        order.addProperty("vendorId", store.table("vendors")[0].get("_id").asString)
        val history = com.google.gson.JsonArray()
        val now = java.time.Instant.now()
        // Status times are offsets in minutes from now. Statuses 1 and 2 fall 10 and 5 minutes in
        // the past, and status 3 falls 60 minutes ahead, so status 3 is not yet due when the bell
        // is opened.
        for ((status, minutes) in listOf(1 to -10L, 2 to -5L, 3 to 60L)) {
            val entry = JsonObject()
            entry.addProperty("status", status)
            entry.addProperty("time", now.plusSeconds(minutes * 60).toString())
            history.add(entry)
        }
        order.add("statusHistory", history)
        store.insert("orders", order)

        click(activity, R.id.notification_bell)
        idleUntil { rows(activity).isNotEmpty() }
        // Only "Order placed" is expected: status 2 is past due but its notice is turned off, and
        // status 3 is not due yet.
        assertEquals(listOf("Order placed"), titles(activity))
        assertEquals("Your order QB-1001 from " + store.table("vendors")[0].get("name").asString + ": order placed",
                rows(activity)[0].findViewById<TextView>(R.id.atvNotificationContent).text.toString())

        // Status 5 is recorded through NotificationRoutes. Going back and opening the bell again
        // should show "Order delivered" above the earlier notice, and that earlier notice appears
        // only once.
        NotificationRoutes.orderStatusChanged(store, order, 5)
        activity.onBackPressed()
        click(activity, R.id.notification_bell)
        idleUntil { rows(activity).size == 2 }
        assertEquals(listOf("Order delivered", "Order placed"), titles(activity))

        // Opening an order notice should navigate to the order detail screen, with the order id
        // passed wrapped in braces; an id abc arrives as "{abc}".
        click(rows(activity)[0])
        idleUntil { activity.navController.currentDestination!!.id == R.id.MyOrderDetailFragment }
        assertEquals("{" + order.get("_id").asString + "}", activity.navController.currentBackStackEntry!!.arguments!!.getString("orderID"))
    }

    @Test
    fun guestsGetTheEmptyListWithoutAsking() {
        val activity = TestApp.guestDashboard()
        // Waiting for the nearby vendor list and settling lets the dashboard finish its own
        // startup loads before the bell is tapped.
        idleUntil { activity.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).childCount > 0 }
        TestApp.settle()
        click(activity, R.id.notification_bell)
        // A real 300 ms pause followed by idle gives a background request time to finish, so the
        // missing prompt is checked after it could have appeared.
        Thread.sleep(300)
        TestApp.idle()
        // The first argument is only the failure message. The assertion is that prompt() is null,
        // and if a dialog did open, its text is reported.
        assertNull(TestApp.promptText(), TestApp.prompt())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noMenuItem).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rcvNotificationList).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressBarLoader).visibility)
    }
}

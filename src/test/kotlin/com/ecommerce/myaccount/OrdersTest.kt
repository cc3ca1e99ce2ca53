/*
 * Robolectric tests of the Orders tab and the screens it opens: the ongoing and past lists, guest
 * lookup by e-mail, cancelling and its time limit, reviews, order detail from a row or a deep
 * link, and tracking on the map. Each test seeds orders straight into the test server's store with
 * order and opens the tab as a new customer or a guest. It then waits for the list with rows
 * before checking text, dialogs, toasts or the store.
 */
package com.ecommerce.myaccount

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.AccountRoutes
import com.galrotix.dashboard.HMDashboardActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.TestApp.type
import testutil.guestDashboard
import testutil.dashboard
import testutil.tab
import testutil.title
import testutil.toast
import java.time.Duration
import java.time.Instant

/** A tall screen, so that two orders show at once. */
@Config(qualifiers = "h720dp")
@RunWith(RobolectricTestRunner::class)
class OrdersTest {

    /**
     * An order of Mama Put Kitchen in the shape checkout stores, placed the given minutes ago,
     * that has reached each status at the given minutes after it was placed.
     */
    private fun order(customerId: String, minutesAgo: Long, vararg statusAt: Pair<Int, Long>, guestEmail: String = ""): JsonObject {
        // Every time is relative to now, so each order has a fixed age when the screens see it:
        // minutesAgo 10 means it was placed ten minutes before the test runs.
        val placed = Instant.now().minus(Duration.ofMinutes(minutesAgo))
        // finalPrice 3000 is price 3500 less the 500 discount. The order number has a random
        // four-digit suffix, and the JSON has no _id of its own; tests read _id from the object
        // only after it is inserted.
        val order = JsonParser.parseString("""{"orderNo": "QB-${(1000..9999).random()}", "customerId": "$customerId", "guestEmail": "$guestEmail",
            "vendorId": "5f1a0c2e8b1d4a0001c0b001", "price": 3500, "discount": 500, "finalPrice": 3000, "appliedPromocode": "WELCOME",
            "specialInstruction": "No pepper", "deliveryPreference": "DELIVERY", "deliveryFullAddress": "Herbert Macaulay Way, Yaba",
            "deliveryLat": 6.5095, "deliveryLong": 3.3711, "paymentType": "WALLET", "paymentDetails": "Wallet", "estimatedDeliveryTime": 45,
            "createdAt": "${AccountRoutes.TIME.format(placed)}", "statusHistory": [],
            "items": [{"item": "Jollof rice", "quantity": 2, "itemPrice": 1500, "totalPrice": 3500,
              "itemOptions": [{"optionTitle": "Size", "isActive": true, "arrOptions": [{"name": "Large", "isActive": true}]}],
              "orderExtras": [{"_id": "x1", "itemName": "Plantain", "price": 500, "quantity": 1, "isActive": true}]}]}""").asJsonObject
        // Each pair adds a history entry dated some minutes after placing: 2 to 5L on an order
        // placed ten minutes ago records status 2 five minutes ago.
        for ((status, minutes) in statusAt) {
            val entry = JsonObject()
            entry.addProperty("status", status)
            entry.addProperty("time", AccountRoutes.TIME.format(placed.plus(Duration.ofMinutes(minutes))))
            order.getAsJsonArray("statusHistory").add(entry)
        }
        TestApp.server.store.insert("orders", order)
        return order
    }

    private fun userId(activity: Activity) = UserSessionManager.getCurrentUser(activity).userId

    /** Lets the orders screen's delayed first load run, then waits for the rows. */
    private fun rows(activity: Activity, count: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.rcvOrder)
        // Each poll moves the main looper on by 200 ms, so the screen's delayed first load gets to
        // run.
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // && binds tighter than ||, so the wait ends when the list shows exactly count rows,
            // or, for count 0, when the not-found view is shown instead.
            list.isShown && list.childCount == count || count == 0 && activity.findViewById<View>(R.id.atvNotFound).isShown
        }
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Logs in and opens the Orders tab with the given orders of the new customer in the server's store. */
    private fun orders(email: String, vararg seeded: (String) -> JsonObject): HMDashboardActivity {
        val activity = TestApp.tab(TestApp.dashboard(email), R.id.tab_order)
        seeded.forEach { it(userId(activity)) }
        return activity
    }

    @Test
    fun ongoingAndPastOrdersAreListed() {
        lateinit var ongoing: JsonObject
        lateinit var past: JsonObject
        // The ongoing order reached status 2 and the past one reached status 5, so each tab lists
        // exactly one order.
        val activity = orders("acct.orders@example.com",
            { id -> order(id, 10, 1 to 0L, 2 to 5L).also { ongoing = it } },
            { id -> order(id, 120, 1 to 0L, 5 to 40L).also { past = it } })
        assertEquals("My Orders", TestApp.title(activity))

        val row = rows(activity, 1).single()
        assertEquals(ongoing.get("orderNo").asString, text(row, R.id.atvOrderId))
        assertEquals("Mama Put Kitchen", text(row, R.id.atvVenderName))
        // The row shows finalPrice, 3000, rather than price, 3500.
        assertEquals("₦3000.00", text(row, R.id.atvOrderTotalVal))
        assertEquals("Track Now", text(row, R.id.atvOrderTrack))

        click(activity, R.id.atvPastOrderTab)
        // Waits until the single row on the past tab is the past order, after the tab switch.
        idleUntil { rows(activity, 1).single().let { text(it, R.id.atvOrderId) == past.get("orderNo").asString } }
        assertEquals("Add Review", text(rows(activity, 1).single(), R.id.atvOrderTrack))
    }

    @Test
    fun guestFindsOrdersByTheEmailOrderedWith() {
        // Both guest orders have an empty customer id. The e-mail is typed with different capitals
        // and must still find only the matching order.
        val mine = order("", 2, 1 to 0L, guestEmail = "grace.guest@example.com")
        order("", 2, 1 to 0L, guestEmail = "someone.else@example.com")
        val activity = TestApp.tab(TestApp.guestDashboard(), R.id.tab_order)

        // When a guest opens the tab, it asks for an e-mail in a dialog.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.tieEmail).text = "Grace.Guest@example.com"
        click(dialog.findViewById<View>(R.id.mbtSubmit))
        assertEquals(mine.get("orderNo").asString, text(rows(activity, 1).single(), R.id.atvOrderId))
    }

    @Test
    fun recentOrderIsCancelled() {
        lateinit var ongoing: JsonObject
        val activity = orders("acct.cancel@example.com", { id -> order(id, 1, 1 to 0L, 2 to 20L).also { ongoing = it } })
        click(rows(activity, 1).single().findViewById(R.id.img_cancel))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { TestApp.toast() == "Your order has been cancelled" }

        // After the cancel, the ongoing tab is empty, the stored status is -2 and the order has
        // moved to the past tab.
        rows(activity, 0)
        assertEquals(-2, AccountRoutes.status(ongoing))
        click(activity, R.id.atvPastOrderTab)
        assertEquals(ongoing.get("orderNo").asString, text(rows(activity, 1).single(), R.id.atvOrderId))
    }

    @Test
    fun cancelIsOfferedAndAcceptedOnlyInTheFirstMinutes() {
        lateinit var recent: JsonObject
        val activity = orders("acct.late@example.com",
            { id -> order(id, 3, 1 to 0L).also { recent = it } },
            { id -> order(id, 5, 1 to 0L) })
        // Rows come newest first: the order placed 3 minutes ago shows the cancel icon and the one
        // placed 5 minutes ago does not.
        val (newer, older) = rows(activity, 2)
        assertFalse(older.findViewById<View>(R.id.img_cancel).isShown)
        assertTrue(newer.findViewById<View>(R.id.img_cancel).isShown)

        // Ageing the stored order to five minutes after the icon was shown makes the cancel fail
        // with the limit message, and its status stays 1.
        recent.addProperty("createdAt", AccountRoutes.TIME.format(Instant.now().minus(Duration.ofMinutes(5))))
        click(newer.findViewById(R.id.img_cancel))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { TestApp.promptText() == "An order can be cancelled only within 3 minutes of placing it" }
        assertEquals(1, AccountRoutes.status(recent))
    }

    @Test
    fun deliveredOrderIsReviewedOnce() {
        lateinit var past: JsonObject
        // The past tab holds a delivered order placed 90 minutes ago and a cancelled one placed 60
        // minutes ago; newest first puts the cancelled one at index 0.
        val activity = orders("acct.review@example.com", { id -> order(id, 90, 1 to 0L, 5 to 30L).also { past = it } }, { id -> order(id, 60, 1 to 0L, -2 to 2L) })
        click(activity, R.id.atvPastOrderTab)
        click(rows(activity, 2)[0].findViewById(R.id.atvOrderTrack))
        ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.rateReview).rating = 4f
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.cardview_submit))
        // Reviewing the cancelled order is refused, and the loader must be hidden again once that
        // prompt appears.
        idleUntil { TestApp.promptText() == "Only a delivered order can be reviewed" }
        assertFalse(activity.findViewById<View>(R.id.progressBarLoader).isShown)
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))

        click(rows(activity, 2)[1].findViewById(R.id.atvOrderTrack))
        val dialog = ShadowDialog.getLatestDialog()
        click(dialog.findViewById<View>(R.id.cardview_submit))
        // The missing rating is reported at once: this prompt is checked right after the click
        // with no wait.
        assertEquals("Customer rate is required", TestApp.promptText())
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))

        dialog.findViewById<RatingBar>(R.id.rateReview).rating = 4f
        dialog.findViewById<TextView>(R.id.edt_comment).text = "Lovely jollof"
        click(dialog.findViewById<View>(R.id.cardview_submit))
        idleUntil { TestApp.promptText() == "Thank you for your review" }

        // The review is stored against the order's _id, with the rating, the comment and the
        // order's vendor.
        val review = TestApp.server.store.first("reviews", "orderId", past.get("_id").asString)
        assertEquals(4, review.get("rating").asInt)
        assertEquals("Lovely jollof", review.get("comment").asString)
        assertEquals("5f1a0c2e8b1d4a0001c0b001", review.get("vendorId").asString)
        // Once reviewed, the row's review button is hidden, so the order cannot be reviewed twice.
        idleUntil { !rows(activity, 2)[1].findViewById<View>(R.id.atvOrderTrack).isShown }
    }

    @Test
    fun orderDetailShowsTheOrder() {
        lateinit var ongoing: JsonObject
        val activity = orders("acct.detail@example.com", { id -> order(id, 5, 1 to 0L, 2 to 3L).also { ongoing = it } })
        click(rows(activity, 1).single().findViewById(R.id.atvOrderDetails))
        idleUntil { text(activity, R.id.tvOrderID).isNotEmpty() }

        assertEquals("Order Detail", TestApp.title(activity))
        assertEquals(ongoing.get("orderNo").asString, text(activity, R.id.tvOrderID))
        // The vendor address comes from the vendor record, not the order. The arrival text uses
        // the order's 45-minute estimate.
        assertEquals("12 Allen Avenue, Ikeja, Lagos", text(activity, R.id.tvVendorAddress))
        assertEquals("Your order have been placed and your food will arrive in 45 Mins", text(activity, R.id.atvExpectedTime))
        assertEquals("WALLET", text(activity, R.id.tvPaymentType))
        assertEquals("₦3000.00", text(activity, R.id.tvCartTotal))
        val item = activity.findViewById<RecyclerView>(R.id.rcvOrderItem).getChildAt(0)
        assertEquals("Jollof rice", text(item, R.id.tvItemName))
        // The extra is only looked for somewhere on the screen, not in a fixed view.
        assertTrue(TestApp.screen(activity).contains("Plantain"))
    }

    @Test
    fun orderDetailOpensFromItsDeepLink() {
        lateinit var past: JsonObject
        val activity = orders("acct.link@example.com", { id -> order(id, 60, 1 to 0L, -2 to 2L).also { past = it } })
        // The order's _id is wrapped in braces inside the link's orderID parameter.
        activity.navController.navigate(android.net.Uri.parse("myOrderDetail://myOrderDetail/?screenName=cart&orderID={" + past.get("_id").asString + "}"))
        idleUntil { text(activity, R.id.tvOrderID).isNotEmpty() }

        assertEquals(past.get("orderNo").asString, text(activity, R.id.tvOrderID))
        // A cancelled order gets the cancelled message and no track button.
        assertEquals("Your order have been cancelled.", text(activity, R.id.atvExpectedTime))
        assertFalse(activity.findViewById<View>(R.id.tvOrderTackNow).isShown)
    }

    @Test
    fun trackingShowsTheStatusAndTheRouteOnTheMap() {
        // Statuses 1 to 4 were reached 0, 3, 10 and 30 minutes after placing, on an order placed
        // 15 minutes ago.
        val activity = orders("acct.track@example.com", { id -> order(id, 15, 1 to 0L, 2 to 3L, 3 to 10L, 4 to 30L) })
        click(rows(activity, 1).single().findViewById(R.id.atvOrderTrack))
        val map = activity.findViewById<android.view.ViewGroup>(R.id.map)
        fun route() = (0 until map.childCount).mapNotNull { map.getChildAt(it).contentDescription?.toString() }.firstOrNull { it.startsWith("Route of") }
        // The map draws the route as a child view whose content description starts with "Route
        // of"; polling in 200 ms looper steps waits for it to appear.
        idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            route() != null
        }

        assertEquals("Order Status", TestApp.title(activity))
        val checked = listOf(R.id.chkbOrderPlacedStatus, R.id.chkbOrderConfirmedByRestaurant, R.id.chkbOrderIsReadyForCollection, R.id.chkbOrderIsOnTheWay)
            .map { activity.findViewById<CheckBox>(it).isChecked }
        // With these four statuses, the test expects the first three progress boxes checked and
        // the on-the-way box unchecked.
        assertEquals(listOf(true, true, true, false), checked)
        assertFalse(activity.findViewById<CheckBox>(R.id.chkbOrderHaveBeenDelivered).isChecked)
        // The 45-minute estimate less the 15 minutes that have passed is 30; 29 is also allowed
        // because time passes before the text is worked out.
        assertTrue(text(activity, R.id.atvExpectedTime).trim().matches(Regex("(29|30) Mins")))
        val shown = TestApp.screen(activity)
        assertTrue(shown, shown.contains("12 Allen Avenue, Ikeja, Lagos") && shown.contains("Herbert Macaulay Way, Yaba"))
        // a point about every 100 m of the 10 km from Ikeja to Yaba
        assertTrue(route(), route()!!.removePrefix("Route of ").removeSuffix(" points").toInt() > 90)

        // The contact button must start an intent whose data is a tel: URI.
        click(activity, R.id.mbtContactCallCenter)
        assertEquals("tel:+2348001234567", TestApp.started(activity).dataString)
    }
}

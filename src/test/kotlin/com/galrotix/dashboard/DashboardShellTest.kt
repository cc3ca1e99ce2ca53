/*
 * Runs the dashboard shell under Robolectric against the test server behind TestApp. It checks the
 * navigation drawer for members and guests, and the favourites, contact, help and rate-app paths
 * the drawer opens. It also checks where the order notification's tap leads, and the screens that
 * ask for a location or a saved address. The private helpers open the drawer and find rows by
 * title or item text. Each test seeds server records or device state first, then asserts on
 * started intents, prompts and the nav controller's current destination.
 */
package com.galrotix.dashboard

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.dashboard.fragment.livechat2.chatlive.ChatActivity
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.github.galnotro.push.NotifUtil
import com.google.gson.JsonObject
import com.normelor.common.NotificationData
import modularization.libraries.actions.Actions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.loadedDashboard
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.dashboard
import testutil.guestDashboard
import testutil.savedAddress
import testutil.title

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DashboardShellTest {

    /**
     * Taps the menu toggle, lets the main looper run for a second and calls computeScroll so the
     * drawer's slide finishes, then fails unless the start drawer is visible. Only rows the
     * RecyclerView has laid out are returned, so entries below the screen's edge would be missing
     * from the result.
     */
    private fun drawer(activity: HMDashboardActivity): List<View> {
        click(activity, R.id.img_back_toggle_menu)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        activity.drawerLayout.computeScroll()
        assertTrue(activity.drawerLayout.isDrawerVisible(GravityCompat.START))
        val list = activity.findViewById<RecyclerView>(R.id.list_view_inside_nav)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Rows with no tvTitle view are skipped rather than failing, so the result holds only titled
     * rows, in drawer order.
     */
    private fun titles(rows: List<View>) = rows.mapNotNull { it.findViewById<TextView>(R.id.tvTitle)?.text?.toString() }

    /**
     * Matches a row by its tvTitle text, falling back to tvItem for rows without a title view;
     * first throws when no row has that text, which fails the test.
     */
    private fun entry(rows: List<View>, text: String) =
        rows.first { (it.findViewById<TextView>(R.id.tvTitle) ?: it.findViewById(R.id.tvItem)).text == text }

    @Test
    fun memberDrawerHasHeaderMenuAndRateApp() {
        val activity = TestApp.loadedDashboard("ada.drawer@example.com")
        val rows = drawer(activity)
        // The header shows the seeded customer's name and the email used to log in.
        assertEquals("Ada Lovelace", activity.findViewById<TextView>(R.id.tv_LeftMenuHeaderName).text.toString())
        assertEquals("ada.drawer@example.com", activity.findViewById<TextView>(R.id.tv_LeftMenuHeaderEmail).text.toString())
        assertEquals(listOf("Favourite Restaurants", "Notification Settings", "Rate App", "Contact Us", "Logout"), titles(rows))
        // A logged-in customer does not see the become-member button; the guest test below taps
        // it.
        assertFalse(activity.findViewById<View>(R.id.mbtBecomemember).isShown)

        click(entry(rows, "Rate App"))
        // Rate App shows its confirmation as a dialog fragment tagged GeneralDialogFragment, and
        // confirming starts a store details link built from the app's own package name.
        val rate = activity.supportFragmentManager.findFragmentByTag("GeneralDialogFragment") as androidx.fragment.app.DialogFragment
        click(rate.requireView().findViewById<View>(R.id.btnPositive))
        assertEquals("market://details?id=" + activity.packageName, TestApp.started(activity).dataString)
    }

    @Test
    fun drawerFavouritesListTheCustomersRestaurantsAndOpenOne() {
        val activity = TestApp.loadedDashboard("ada.drawerfavourites@example.com")
        // Stores a favourite linking the current user to a vendor id that the test server resolves
        // to the restaurant asserted below. The home test expects that restaurant to be absent
        // from the nearby list.
        val favourite = JsonObject()
        favourite.addProperty("customerId", UserSessionManager.getCurrentUser(activity).userId)
        favourite.addProperty("vendorId", "5f1a0c2e8b1d4a0001c0b005")
        TestApp.server.store.insert("favourites", favourite)
        click(entry(drawer(activity), "Favourite Restaurants"))
        val list = activity.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list)
        // The favourites arrive from the server asynchronously, so the test waits for the single
        // row before reading it.
        idleUntil { list.childCount == 1 }

        assertEquals("Favorites", TestApp.title(activity))
        assertEquals("Garki Suya Spot", list.getChildAt(0).findViewById<TextView>(R.id.tvItemName).text.toString())
        click(list.getChildAt(0))
        // Tapping a favourite leads to the delivery or pickup choice, the same destination as
        // tapping a restaurant on the home list.
        assertEquals(R.id.DeliveryChoicePrefFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun drawerFavouritesWithoutLocationOrAnAddressSayLocationFailed() {
        // No last known location is given, and permissions are denied only after the dashboard
        // exists. The favourites screen therefore meets the missing location itself and shows the
        // failure prompt.
        val activity = TestApp.dashboard("ada.nofix@example.com", fix = false)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION)
        click(entry(drawer(activity), "Favourite Restaurants"))
        assertEquals("Location Failed", TestApp.promptText())
    }

    @Test
    fun guestDrawerOffersMembershipAndGuestsCantKeepFavourites() {
        val activity = TestApp.guestDashboard()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
        idleUntil { list.childCount > 0 }
        // A guest's heart tap is refused with a login prompt; the negative button closes it before
        // the drawer is opened.
        click(list.getChildAt(0).findViewById<View>(R.id.imgItemFav))
        assertEquals("You have to Login for adding any restaurant to your favourites list.", TestApp.promptText())
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_NEGATIVE))

        // Guests see only the two entries that need no account.
        assertEquals(listOf("Rate App", "Contact Us"), titles(drawer(activity)))
        click(activity, R.id.mbtBecomemember)
        // Becoming a member ends the guest session, leaving no current user, and starts the same
        // action as the logout intent.
        assertNull(UserSessionManager.getCurrentUser(activity))
        assertEquals(Actions.openLogoutIntent(activity).action, TestApp.started(activity).action)
    }

    @Test
    fun contactUsOpensFaqLiveChatAndHomeTabReturns() {
        val activity = TestApp.loadedDashboard("ada.faq@example.com")
        // After Contact Us, its Live Chat, chat-link and FAQ rows can be found. Each step reopens
        // the drawer through drawer() to read fresh rows.
        click(entry(drawer(activity), "Contact Us"))
        click(entry(drawer(activity), "Live Chat"))
        assertEquals(ChatActivity::class.java.name, TestApp.started(activity).component!!.className)
        click(entry(drawer(activity), "WhatsApp"))
        // The chat-link entry first starts a contacts permission request. The link with the
        // support number starts only after a RESULT_OK is fed back to the activity.
        val ask = TestApp.started(activity)
        assertEquals("read_write_contact_permission", ask.action)
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null)
        assertEquals("https://wa.me/2348001234567", TestApp.started(activity).dataString)

        click(entry(drawer(activity), "FAQ"))
        assertEquals(R.id.FAQFragment, activity.navController.currentDestination!!.id)
        val faq = activity.findViewById<RecyclerView>(R.id.list_view_faq)
        // The FAQ list loads three rows, and tapping the first question shows its answer in the
        // row right after it, at index 1.
        idleUntil { faq.childCount == 3 }
        click(faq.getChildAt(0))
        assertEquals("Pick a restaurant on the home screen.", faq.getChildAt(1).findViewById<TextView>(R.id.tvItem).text.toString())

        // The home tab takes the nav controller from the FAQ destination back to the dashboard
        // fragment.
        click(activity, R.id.tab_home)
        assertEquals(R.id.DashboardFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun helpPageShowsTheTerms() {
        val activity = TestApp.loadedDashboard("ada.help@example.com")
        // Navigates straight to the help destination by its deep-link URI; idle() lets the
        // fragment bind its text before the prefix check.
        activity.navController.navigate(android.net.Uri.parse(Actions.helpUri))
        TestApp.idle()
        assertTrue(activity.findViewById<TextView>(R.id.atvHelp).text.startsWith("1. Terms"))
    }

    @Test
    fun orderNotificationOpensTheOrdersTabOfTheDashboard() {
        val app = RuntimeEnvironment.getApplication()
        // The content text puts the restaurant, order number and status on separate lines. So the
        // arguments QB-1001, Accepted and Mama Put Kitchen come out as Mama Put Kitchen, then
        // QB-1001, then Accepted. single() fails if any other notification was posted.
        NotifUtil.notifyUser(app, "Order update", NotificationData("QB-1001", "Accepted", "Mama Put Kitchen", "1"), 7)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Mama Put Kitchen\nQB-1001\nAccepted", shadowOf(notification).contentText.toString())
        // The tap intent targets the dashboard activity with goTo set to Order, the value the test
        // name ties to the orders tab.
        val tap = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(HMDashboardActivity::class.java.name, tap.component!!.className)
        assertEquals("Order", tap.getStringExtra("goTo"))
    }

    @Test
    fun withoutLocationOrAddressTheDashboardAsksToShareTheLocation() {
        // Creating and finishing one dashboard first leaves a logged-in customer behind. Denying
        // both location permissions and deleting the selected address then leaves neither a
        // location nor an address.
        TestApp.dashboard("ada.share@example.com").finish()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        DeliveryAddressStoreManager.deleteSelectedDeliveryAddress(app)
        val dashboard = TestApp.follow(Actions.openDashboardIntent(app, "user"))
        // With neither source available, the dashboard starts the share-location screen, which the
        // test follows.
        val share = TestApp.follow(TestApp.started(dashboard))
        assertTrue(share is ShareYourLocationActivity)

        click(share, R.id.btShareLocation)
        // Sharing starts a permission request activity, which finishes with RESULT_OK once
        // location is granted. Feeding that result back to the share screen makes it start the
        // dashboard again.
        val ask = TestApp.started(share)
        TestApp.grantLocation()
        assertEquals(Activity.RESULT_OK, shadowOf(TestApp.follow(ask)).resultCode)
        shadowOf(share).receiveResult(ask, Activity.RESULT_OK, null)
        assertEquals(Actions.openDashboardIntent(app, "user").action, TestApp.started(share).action)
    }

    @Test
    fun aSavedAddressCanBeChosenInsteadOfTheLocation() {
        // Saves an address labelled Home on the server record of a freshly logged-in customer,
        // then opens the share-location screen directly.
        TestApp.savedAddress(TestApp.server.store.byId("customers", TestApp.dashboard("ada.address@example.com").smartUser.userId), "Home")
        val share = TestApp.follow(Intent(RuntimeEnvironment.getApplication(), ShareYourLocationActivity::class.java))
        click(share, R.id.btMenualSearchLocation)
        val addresses = TestApp.follow(TestApp.started(share))
        val list = addresses.findViewById<RecyclerView>(R.id.rcvDeliveryAddress)
        idleUntil { list.childCount == 1 }
        click(list.getChildAt(0))
        // Tapping the only saved address stores it as the selected delivery address and starts the
        // dashboard.
        assertEquals("Allen Avenue, Ikeja", DeliveryAddressStoreManager.getSelectedDeliveryAddress(addresses)!!.fullAddress)
        assertEquals(Actions.openDashboardIntent(addresses, "user").action, TestApp.started(addresses).action)
    }
}

/*
 * Exercises the dashboard's home screen: the nearby restaurant list and its order, and the
 * out-of-reach and empty states. It also covers the update prompt, push-token registration, the
 * map view, the pickup filter, favourites, banners, the cart badge and the sort menu. Each test
 * opens a dashboard through TestApp, usually waiting in home() until restaurant rows exist. It
 * then drives views and reads back screen text, toasts, dialogs, server records or the nav
 * controller's destination. The helpers see only rows the RecyclerView has laid out.
 */
package com.galrotix.dashboard

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.cart.CartItem
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.dashboard

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * Returns names in list order, which the nearest-first and sort assertions depend on; an empty
     * result means no rows are laid out yet.
     */
    private fun restaurants(activity: HMDashboardActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvItemName).text.toString() }
    }

    /** Opens the dashboard and waits for its restaurants. */
    private fun home(email: String): HMDashboardActivity {
        val activity = TestApp.dashboard(email)
        idleUntil { restaurants(activity).isNotEmpty() }
        return activity
    }

    /**
     * first throws when no laid-out row has that name, failing the test instead of returning null.
     */
    private fun row(activity: HMDashboardActivity, name: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvItemName).text == name }
    }

    @Test
    fun homeShowsRestaurantsWithinReachNearestFirstWithBannersAndCategories() {
        val activity = home("ada.home@example.com")

        // Only the four restaurants in reach appear, nearest first, and the toolbar shows the
        // resolved delivery address.
        assertEquals(listOf("Yaba Noodle Bar", "Mama Put Kitchen", "Island Pizza", "Lekki Grill House"), restaurants(activity))
        assertEquals("Herbert Macaulay Way, Yaba, Lagos, Nigeria", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // The screen text is searched for banners, categories and the nearest distance. The suya
        // spot must be missing from it, and no dialog, such as the update prompt, may be up.
        val screen = TestApp.screen(activity)
        for (shown in listOf("20% off grills and pizza", "Home-style lunch", "Local dishes", "Grills", "Pizza", "Chinese", "0.3 km")) {
            assertTrue(shown, screen.contains(shown))
        }
        assertFalse(screen.contains("Garki Suya Spot"))
        assertTrue(ShadowDialog.getLatestDialog() == null)
    }

    @Test
    fun withoutALastFixTheHomeWaitsForTheNextOneAndSaysWhenNothingIsInReach() {
        // No last known location is given, so the home waits for one. The simulated GPS location
        // is one no restaurant on the test server delivers to, so the error panel and a toast
        // appear and the list stays empty.
        val activity = TestApp.dashboard("ada.far@example.com", fix = false)
        val fix = android.location.Location(android.location.LocationManager.GPS_PROVIDER)
        fix.latitude = 12.0022
        fix.longitude = 8.5920
        fix.time = System.currentTimeMillis()
        shadowOf(activity.getSystemService(android.location.LocationManager::class.java)).simulateLocation(fix)
        idleUntil { activity.findViewById<View>(R.id.linError).isShown }
        assertEquals("No restaurant delivers to this address yet", ShadowToast.getTextOfLatestToast())
        assertTrue(restaurants(activity).isEmpty())
    }

    @Test
    fun anOutdatedAppIsToldToUpdate() {
        // Raises the server's current Android customer version to trigger the update dialog. The
        // finally block puts the stored value back even when an assertion fails.
        val version = TestApp.server.store.first("appVersions", "appType", "ANDROID-CUSTOMER")
        version.addProperty("currentVersion", "1.2.0")
        try {
            val activity = TestApp.dashboard("ada.version@example.com")
            idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            click(dialog.getButton(AlertDialog.BUTTON_POSITIVE))
            assertEquals("market://details?id=com.example.snacko.customer", TestApp.started(activity).dataString)
            // The update dialog is still showing after its positive button has started the store
            // link.
            assertTrue(dialog.isShowing)
        } finally {
            version.addProperty("currentVersion", "1.1.5")
        }
    }

    @Test
    fun pushTokenIsRegisteredForTheCustomer() {
        val activity = home("ada.push@example.com")
        // The token comes from the Firebase instance id. Registration is asynchronous, so the test
        // waits for a device record with that token before checking its customer.
        val token = com.google.firebase.iid.FirebaseInstanceId.getInstance().instanceId.result!!.token
        idleUntil { TestApp.server.store.first("devices", "deviceToken", token) != null }
        assertEquals(activity.smartUser.userId, TestApp.server.store.first("devices", "deviceToken", token).get("customerId").asString)
    }

    @Test
    fun mapShowsTheRestaurantsAndAMarkersWindowOpensIt() {
        val activity = home("ada.map@example.com")
        click(activity, R.id.img_vender_mapView)
        val map = activity.findViewById<android.view.ViewGroup>(R.id.map)
        assertTrue(map.isShown)
        // Each marker is a child view of the map whose content description is the restaurant name,
        // one per listed restaurant.
        val markers = (0 until map.childCount).map { map.getChildAt(it).contentDescription?.toString() }
        assertEquals(setOf("Yaba Noodle Bar", "Mama Put Kitchen", "Island Pizza", "Lekki Grill House"), markers.toSet())

        click((0 until map.childCount).map { map.getChildAt(it) }.first { it.contentDescription == "Island Pizza" })
        // Clicking a marker adds an info window, found as a child holding a tvItemName; tapping
        // the window opens that restaurant's delivery or pickup choice.
        val window = (0 until map.childCount).map { map.getChildAt(it) }.first { it.findViewById<View>(R.id.tvItemName) != null }
        assertEquals("Island Pizza", window.findViewById<TextView>(R.id.tvItemName).text.toString())
        click(window)
        assertEquals(R.id.DeliveryChoicePrefFragment, activity.navController.currentDestination!!.id)
    }

    @Test
    fun pickupOnlyFilterAndBack() {
        val activity = home("ada.pickup@example.com")
        // Each tap on the pickup control needs a confirmation. The first confirmed tap leaves only
        // the restaurant offering pickup, and the second restores all four.
        click(activity, R.id.ll_pickup)
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(listOf("Island Pizza"), restaurants(activity))
        click(activity, R.id.ll_pickup)
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(4, restaurants(activity).size)
    }

    @Test
    fun pickupChosenBeforeTheRestaurantsHaveLoadedFiltersAnEmptyList() {
        // The filter is chosen before any location arrives, so it runs on an empty list and must
        // leave it empty.
        val activity = TestApp.dashboard("ada.earlypickup@example.com", fix = false)
        click(activity, R.id.ll_pickup)
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertTrue(restaurants(activity).isEmpty())
    }

    @Test
    fun heartTogglesAFavouriteOnTheServer() {
        val activity = home("ada.fav@example.com")
        // Counts this customer's favourites on the server afresh on each call.
        val favourites = { TestApp.server.store.where("favourites") { it.get("customerId").asString == activity.smartUser.userId }.size }
        // The first heart tap adds the favourite and the second removes it, each confirmed by a
        // toast naming the restaurant. The row is looked up again after each wait.
        click(row(activity, "Mama Put Kitchen").findViewById<View>(R.id.imgItemFav))
        idleUntil { ShadowToast.getTextOfLatestToast() == "Mama Put Kitchen is added to your favourites" }
        assertEquals(1, favourites())
        click(row(activity, "Mama Put Kitchen").findViewById<View>(R.id.imgItemFav))
        idleUntil { ShadowToast.getTextOfLatestToast() == "Mama Put Kitchen is removed from your favourites" }
        assertEquals(0, favourites())
    }

    @Test
    fun aRestaurantOpensItsDeliveryOrPickupChoice() {
        val activity = home("ada.open@example.com")
        click(row(activity, "Island Pizza"))
        assertEquals(R.id.DeliveryChoicePrefFragment, activity.navController.currentDestination!!.id)
        assertEquals("Island Pizza", CartManager.getRestaurantHeader(activity))
        // This restaurant offers no delivery, so the delivery button is hidden and the no-delivery
        // note is shown; its name becomes the cart's restaurant header.
        assertFalse(activity.findViewById<View>(R.id.btnDelivery).isShown)
        assertTrue(activity.findViewById<View>(R.id.tv_no_delivery).isShown)
    }

    @Test
    fun bannersOpenTheirPromoCodeOrTheirRestaurant() {
        val activity = home("ada.banner@example.com")
        val banners = activity.findViewById<RecyclerView>(R.id.rcv_happy_offer_list)
        // Finds a laid-out banner row by its offer text.
        val banner = { text: String -> (0 until banners.childCount).map { banners.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_HappyOfferText).text == text } }

        click(banner("20% off grills and pizza"))
        // A promo banner shows a popup with its code and minimum order; a restaurant banner
        // instead opens that restaurant's choice screen.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mtvPromoCode) != null }
        val popup: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("GRILL20", popup.findViewById<TextView>(R.id.mtvPromoCode).text.toString())
        assertEquals("₦ 2000", popup.findViewById<TextView>(R.id.mtvPromoCodeMin).text.toString())
        click(popup.findViewById<View>(R.id.back))

        click(banner("Home-style lunch"))
        assertEquals(R.id.DeliveryChoicePrefFragment, activity.navController.currentDestination!!.id)
        assertEquals("Mama Put Kitchen", CartManager.getRestaurantHeader(activity))
    }

    @Test
    fun cartButtonCountsTheItemsInTheCart() {
        val app = RuntimeEnvironment.getApplication()
        // The badge sums quantities, not lines: 2 of the first item plus 3 of the second gives 5.
        // The cart is saved before the dashboard opens.
        CartManager.updateCart(hashMapOf(
            "0" to CartItem("i1", "Jollof rice", "", 1500.0, "VEG", arrayListOf()).apply { quantity = 2 },
            "1" to CartItem("i2", "Suya", "", 2000.0, "NONVEG", arrayListOf()).apply { quantity = 3 }))
        CartManager.saveUserCart(app)
        val activity = home("ada.cart@example.com")
        val cart = activity.findViewById<View>(R.id.rl_cart_floatingactionbutton)
        assertTrue(cart.isShown)
        assertEquals("5", cart.findViewById<TextView>(R.id.badge_textView).text.toString())
    }

    @Test
    fun sortMenuReordersByRatingAndPopularity() {
        val activity = home("ada.sort@example.com")

        for ((choice, order) in listOf(
            "Sort by Rating" to listOf("Lekki Grill House", "Island Pizza", "Mama Put Kitchen", "Yaba Noodle Bar"),
            "Sort by Popularity" to listOf("Island Pizza", "Mama Put Kitchen", "Lekki Grill House", "Yaba Noodle Bar"))) {
            click(activity, R.id.ll_sort)
            // The sort menu is a popup whose content is a ListView. The chosen text's adapter
            // position is also used as the child index, which holds only while the list is
            // unscrolled.
            val menu = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
            val item = (0 until menu.adapter.count).first { menu.adapter.getItem(it).toString() == choice }
            menu.performItemClick(menu.getChildAt(item), item, item.toLong())
            // Each choice reorders asynchronously, so the test waits for the exact expected order;
            // rating and popularity give different orders of the same four restaurants.
            idleUntil { restaurants(activity) == order }
        }
    }
}

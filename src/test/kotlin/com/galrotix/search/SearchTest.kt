/*
 * Robolectric tests of finding restaurants from the dashboard: the search tab's categories and
 * text search, the home screen's categories, and offer banners. The helpers stack up. rows
 * collects the shown rows of a RecyclerView that hold a given TextView, and names reads their
 * text. home waits for the nearby list, and search opens the tab if needed and waits on the
 * progress loader. Every account comes from TestApp.dashboard, which places the device in Yaba, so
 * nearness and reach are measured from there. Opening a found restaurant records it in CartManager
 * and moves the nav controller to DeliveryChoicePrefFragment.
 */
package com.galrotix.search

import android.app.Dialog
import android.view.View
import androidx.appcompat.widget.SearchView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.dashboard.HMDashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import studios.codelight.smartloginlibrary.CartManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.dashboard
import testutil.title

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * Returns an empty list when the RecyclerView is not in the current layout. Rows that are
     * hidden or lack the text view are left out.
     */
    private fun rows(activity: HMDashboardActivity, list: Int, text: Int): List<View> {
        val view = activity.findViewById<RecyclerView>(list) ?: return listOf()
        return (0 until view.childCount).map { view.getChildAt(it) }.filter { it.isShown && it.findViewById<TextView>(text) != null }
    }

    /**
     * By default it reads restaurant names from the home screen's nearby list.
     */
    private fun names(activity: HMDashboardActivity, list: Int = R.id.rcv_nearby_vender_list, text: Int = R.id.tvItemName) =
        rows(activity, list, text).map { it.findViewById<TextView>(text).text.toString() }

    /** The dashboard, once its restaurants have come. */
    private fun home(email: String): HMDashboardActivity {
        val activity = TestApp.dashboard(email)
        // The nearby list fills only after the server answers, so callers start from a loaded home
        // screen.
        idleUntil { names(activity).isNotEmpty() }
        return activity
    }

    @Test
    fun searchTabShowsCategoriesAndOneOpensItsRestaurants() {
        val activity = home("ada.categories@example.com")
        click(activity, R.id.tab_search)
        idleUntil { names(activity, R.id.rcv_cat_list, R.id.tv_categoryNamr).isNotEmpty() }
        // The categories appear in the server's order.
        assertEquals(listOf("Local dishes", "Grills", "Pizza", "Chinese"), names(activity, R.id.rcv_cat_list, R.id.tv_categoryNamr))

        // The listener is on the row's image, so that is what gets clicked. Index 1 is "Grills".
        click(rows(activity, R.id.rcv_cat_list, R.id.tv_categoryNamr)[1].findViewById<View>(R.id.imgCategory))
        idleUntil { names(activity).isNotEmpty() }
        assertEquals(listOf("Lekki Grill House"), names(activity))
        // The toolbar title becomes the chosen category's name.
        assertEquals("Grills", TestApp.title(activity))
    }

    /** Opens the Search tab and searches for the words. */
    private fun search(activity: HMDashboardActivity, words: String): List<String> {
        // search_View exists only while the search tab is showing, so the tab is clicked only the
        // first time. Later searches in the same test stay on it.
        if (activity.findViewById<View>(R.id.search_View) == null) click(activity, R.id.tab_search)
        val loaded = { activity.findViewById<View>(R.id.progressBarLoader).visibility == View.GONE }
        // Lets the tab's own load finish before the query is set.
        idleUntil(condition = loaded)
        // Passing true submits the query, as pressing search on the keyboard does.
        activity.findViewById<SearchView>(R.id.search_View).setQuery(words, true)
        // The loader hides again once results have arrived, so this second wait marks the end of
        // the search.
        idleUntil(condition = loaded)
        return names(activity, R.id.rcv_search_list)
    }

    @Test
    fun searchFindsTheRestaurantsServingADishNearestFirst() {
        val activity = home("ada.search@example.com")
        // Both restaurants serve rice. With the device in Yaba, Yaba Noodle Bar comes first
        // because results run nearest first.
        assertEquals(listOf("Yaba Noodle Bar", "Mama Put Kitchen"), search(activity, "rice"))
    }

    @Test
    fun searchMatchesRestaurantOrDishNamesInAnyCaseWithinReach() {
        val activity = home("ada.match@example.com")
        // The upper-case query still matches, so matching ignores case.
        assertEquals(listOf("Island Pizza"), search(activity, "PIZZA"))
        // "suya" matches a dish, not a restaurant name.
        assertEquals(listOf("Lekki Grill House"), search(activity, "suya"))
        assertEquals(listOf<String>(), search(activity, "sushi"))
        // An empty result shows the not-found view rather than only an empty list.
        assertTrue(activity.findViewById<View>(R.id.atvNotFound).isShown)
    }

    @Test
    fun heartInSearchResultsTogglesAFavourite() {
        val activity = home("ada.searchfav@example.com")
        search(activity, "noodle")
        click(rows(activity, R.id.rcv_search_list, R.id.tvItemName)[0].findViewById<View>(R.id.imgItemFav))
        // The toast appears only after the server answers, so this waits for it before reading its
        // text.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Yaba Noodle Bar is added to your favourites", ShadowToast.getTextOfLatestToast())
        // Exactly one favourite record exists on the server for this user.
        assertEquals(1, TestApp.server.store.where("favourites") { it.get("customerId").asString == activity.smartUser.userId }.size)
    }

    @Test
    fun aFoundRestaurantOpensTheChoiceThenItsMenu() {
        val activity = home("ada.choice@example.com")
        search(activity, "jollof")
        // Clicks the whole row rather than one of its views.
        click(rows(activity, R.id.rcv_search_list, R.id.tvItemName)[0])
        assertEquals("Mama Put Kitchen", CartManager.getRestaurantHeader(activity))
        assertEquals(R.id.DeliveryChoicePrefFragment, activity.navController.currentDestination!!.id)
        // The choice screen is opened inside search_graph, the search tab's own graph.
        assertEquals(R.id.search_graph, activity.navController.currentDestination!!.parent!!.id)
        // the vendor menu opens by venderDetail://venderDetail/{venderID}
        click(activity, R.id.btnDelivery)
        // btnDelivery moves on to the vendor's menu.
        assertEquals(R.id.VenderDetailFragment, activity.navController.currentDestination!!.id)
        // The venderID argument of the new back-stack entry must equal the expected id.
        assertEquals("5f1a0c2e8b1d4a0001c0b001", activity.navController.currentBackStackEntry!!.arguments!!.getString("venderID"))
        // The delivery choice is also saved in CartManager.
        assertEquals("DELIVERY", CartManager.getSavedRestaurantPreference(activity))
    }

    private fun openHomeCategory(activity: HMDashboardActivity, name: String) {
        val categories = activity.findViewById<RecyclerView>(R.id.rcv_dish_category_list)
        // Matches the row by its tv_category text and clicks its image. first() throws if no row
        // has that name.
        click((0 until categories.childCount).map { categories.getChildAt(it) }.first { (it.findViewById<TextView>(R.id.tv_category)).text == name }.findViewById<View>(R.id.imgCategory))
    }

    @Test
    fun homeCategoryOpensItsRestaurantList() {
        val activity = home("ada.homecat@example.com")
        openHomeCategory(activity, "Local dishes")
        // Both conditions are checked together, so the wait ends only when the list has its two
        // rows and the title has changed.
        idleUntil { names(activity).size == 2 && TestApp.title(activity) == "Local dishes" }
        assertEquals(listOf("Yaba Noodle Bar", "Mama Put Kitchen"), names(activity))
    }

    @Test
    fun aCategoryListWithoutASavedAddressLoadsNearTheDevice() {
        val activity = home("ada.noaddress@example.com")
        // commit() writes the removal at once, so the category load below finds no saved delivery
        // address and has to use the device's position.
        activity.getSharedPreferences("codelight_studios_user_prefs", 0).edit().remove("user_delivery_address").commit()
        openHomeCategory(activity, "Pizza")
        idleUntil { names(activity) == listOf("Island Pizza") }
    }

    @Test
    fun offerBannerOpensTheRestaurantsOfItsPromoCode() {
        val activity = home("ada.offer@example.com")
        val banners = activity.findViewById<RecyclerView>(R.id.rcv_happy_offer_list)
        click((0 until banners.childCount).map { banners.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_HappyOfferText).text == "20% off grills and pizza" })
        // The promo dialog is built after the banner click has been handled, so this waits until
        // it holds the submit card.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.cardview_submit) != null }
        val popup: Dialog = ShadowDialog.getLatestDialog()
        click(popup.findViewById<View>(R.id.cardview_submit))
        // The nearby list now shows only the promo code's restaurants, in this order.
        idleUntil { names(activity) == listOf("Island Pizza", "Lekki Grill House") }

        // Index 1 is Lekki Grill House, and opening it reaches the same choice screen that search
        // results use.
        click(rows(activity, R.id.rcv_nearby_vender_list, R.id.tvItemName)[1])
        assertEquals(R.id.DeliveryChoicePrefFragment, activity.navController.currentDestination!!.id)
        assertEquals("Lekki Grill House", CartManager.getRestaurantHeader(activity))
    }
}

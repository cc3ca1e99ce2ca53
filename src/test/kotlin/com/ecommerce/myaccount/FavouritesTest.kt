/*
 * Robolectric tests of the My Account favourites list. Each test logs a new customer into the
 * dashboard and opens the account tab. It then seeds favourite records for that customer straight
 * into the test server's store, taps the favourites button and waits for the list rows. One test
 * checks that loading with a southern location shows no prompt; the other checks the order of the
 * rows, removal with the heart and opening a vendor.
 */
package com.ecommerce.myaccount

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.dashboard
import testutil.locateAt
import testutil.tab
import testutil.title

@RunWith(RobolectricTestRunner::class)
class FavouritesTest {

    @Test
    fun favouritesLoadSouthOfTheEquator() {
        val activity = TestApp.tab(TestApp.dashboard("acct.south@example.com"), R.id.tab_my_account)
        val favourite = JsonObject()
        favourite.addProperty("customerId", UserSessionManager.getCurrentUser(activity).userId)
        favourite.addProperty("vendorId", "5f1a0c2e8b1d4a0001c0b001")
        TestApp.server.store.insert("favourites", favourite)
        // A negative latitude puts the device south of the equator; the test fails if any prompt
        // dialog is showing once the single row appears.
        TestApp.locateAt(-1.2921, 36.8219)
        click(activity, R.id.btnMyFavourite)
        val list = activity.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list)
        // Polls until the recycler has laid out one row, so the assertion runs after the load
        // ends.
        idleUntil { list.childCount == 1 }
        assertEquals(null, TestApp.prompt())
    }

    @Test
    fun favouritesAreListedNearestFirstRemovedWithTheHeartAndOpened() {
        val activity = TestApp.tab(TestApp.dashboard("acct.favourites@example.com"), R.id.tab_my_account)
        val customerId = UserSessionManager.getCurrentUser(activity).userId
        for (vendorId in listOf("5f1a0c2e8b1d4a0001c0b001", "5f1f1421cfff6f7163b5d5b7")) {
            val favourite = JsonObject()
            favourite.addProperty("customerId", customerId)
            favourite.addProperty("vendorId", vendorId)
            TestApp.server.store.insert("favourites", favourite)
        }
        click(activity, R.id.btnMyFavourite)
        val list = activity.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list)
        idleUntil { list.childCount == 2 }
        fun names() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvItemName).text.toString() }

        assertEquals("My Favourites", TestApp.title(activity))
        assertEquals(listOf("Mama Put Kitchen", "Garki Suya Spot"), names())
        // The heart first asks for confirmation, and only the positive button removes the
        // favourite, leaving one row and one stored record for the other vendor.
        click(list.getChildAt(0).findViewById<View>(R.id.imgItemFav))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { list.childCount == 1 }
        assertEquals(listOf("Garki Suya Spot"), names())
        assertEquals("5f1f1421cfff6f7163b5d5b7", TestApp.server.store.first("favourites", "customerId", customerId).get("vendorId").asString)

        // Tapping the remaining row opens the delivery choice screen and sets the cart's
        // restaurant header to that vendor's name.
        click(list.getChildAt(0))
        assertEquals(R.id.DeliveryChoicePrefFragment, activity.navController.currentDestination!!.id)
        assertEquals("Garki Suya Spot", studios.codelight.smartloginlibrary.CartManager.getRestaurantHeader(activity))
    }
}

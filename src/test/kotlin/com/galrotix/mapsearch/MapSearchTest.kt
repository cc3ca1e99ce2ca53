/*
 * Robolectric tests of choosing a delivery address: on the map picker, from a customer's address
 * list, and on the manual form of states and cities. A test reaches a screen through the launcher
 * (guestOnTheMap, TestApp.dashboard or signIn). pickPlace then fills the place search and picks
 * suggestion 0, and save writes the phone, submits, and returns any prompt that shows at once.
 * Guest addresses are checked in DeliveryAddressStoreManager on the device. Customer addresses are
 * checked in TestApp.server's addresses collection, matched by customerId. Lookups and server
 * answers arrive asynchronously, so every wait runs through idleUntil.
 */
package com.galrotix.mapsearch

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.checkout.model.allstate.ResponseData
import com.google.gson.JsonObject
import modularization.libraries.actions.Actions
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import android.app.AlertDialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import com.galrotix.dashboard.HMDashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.loadedDashboard
import testutil.addressRows
import testutil.savedAddress
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.dashboard
import testutil.locationOff
import testutil.signIn
import testutil.title

@RunWith(RobolectricTestRunner::class)
class MapSearchTest {

    /** A guest whose device can't tell where it is: the dashboard sends them to the map. */
    private fun guestOnTheMap(): HMDashboardActivity {
        // The permission is granted but every provider is switched off, so the device has no
        // position to offer.
        TestApp.grantLocation()
        TestApp.locationOff()
        val login = TestApp.launch()
        click(login, com.galrotix.login.R.id.tvGuest)
        idleUntil { UserSessionManager.getCurrentUser(login) != null }
        // The dashboard is built from the intent that the login activity started, not launched
        // directly.
        return TestApp.follow(TestApp.started(login)) as HMDashboardActivity
    }

    /** Types in the place search and picks the first suggestion. */
    private fun pickPlace(activity: Activity, typed: String) {
        val auto = activity.findViewById<AutoCompleteTextView>(R.id.auto)
        auto.setText(typed)
        // Setting the text starts the suggestion lookup, which fills the adapter only after it
        // answers.
        idleUntil { auto.adapter.count > 0 }
        // Calls the item listener for position 0 directly, passing a null parent and id 0, instead
        // of tapping a dropdown row.
        auto.onItemClickListener.onItemClick(null, auto, 0, 0)
        TestApp.idle()
    }

    /** Drags the map by a few pixels and lets it settle. */
    private fun dragMap(activity: Activity) {
        val map = activity.findViewById<View>(R.id.map)
        val time = SystemClock.uptimeMillis()
        // A 10-pixel horizontal drag at y = 100: down at x 100, move to 110, up at 110. All three
        // events share one down and event time.
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 110f, MotionEvent.ACTION_UP to 110f)) {
            map.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 100f, 0))
        }
        TestApp.idle()
    }

    private fun save(activity: Activity, phone: String): String? {
        activity.findViewById<TextView>(R.id.tieMobile).text = phone
        click(activity, R.id.mbtSubmitAddress)
        // Returns the prompt showing right after the click, or null. Only local phone checks show
        // one that soon, so callers that save successfully ignore the result.
        return TestApp.promptText()
    }

    @Test
    fun guestPicksAnAddressOnTheMapAndTheDashboardUsesIt() {
        val activity = guestOnTheMap()
        // With no position available, the guest lands on MapsFragment rather than the dashboard's
        // home.
        assertEquals(R.id.MapsFragment, activity.navController.currentDestination!!.id)
        pickPlace(activity, "allen")
        dragMap(activity)
        // The drag triggers a fresh lookup, so this waits until the search field shows the full
        // address of the map's position.
        idleUntil { activity.findViewById<TextView>(R.id.auto).text.toString() == "Allen Avenue, Ikeja, Lagos, Nigeria" }

        save(activity, "08031234567")
        idleUntil { activity.navController.currentDestination!!.id == R.id.DashboardFragment && TestApp.title(activity) == "Allen Avenue, Ikeja, Lagos, Nigeria" }
        // single() also asserts that exactly one address was stored on the device for the guest,
        // with the default type "Home".
        val saved = DeliveryAddressStoreManager.getSavedDeliveryAddresses(activity).single()
        assertEquals(listOf("Home", "08031234567"), listOf(saved.addressType, saved.phone))
        // The saved address also becomes the selected one, which is what the dashboard's title
        // shows.
        assertEquals(saved, DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity))
    }

    @Test
    fun mapPickerChecksThePhoneThenSavesACustomersAddressOnTheServer() {
        TestApp.locationOff()
        val activity = TestApp.dashboard("ada.mapsave@example.com")
        idleUntil { activity.findViewById<TextView>(R.id.auto).text.isNotEmpty() } // the map's first lookup, which would overwrite the pick
        pickPlace(activity, "admiralty")
        // Each bad phone gets a different prompt, in check order: whitespace-only counts as
        // missing, letters make it invalid, and "0803123" has 7 digits, below the 10-digit
        // minimum.
        assertEquals("Phone number required", save(activity, " "))
        assertEquals("Phone number Invalid", save(activity, "+234803abc4567"))
        assertEquals("Phone number should be at least 10 digits.", save(activity, "0803123"))

        // A valid number with its +234 prefix, which is kept as typed in the stored record.
        save(activity, "+2348031234567")
        idleUntil { TestApp.promptText() == "Address saved" }
        // Finds the record by the signed-in user's id. single() asserts that exactly one address
        // was created.
        val saved = TestApp.server.store.where("addresses") { it.get("customerId").asString == activity.smartUser.userId }.single()
        assertEquals(listOf("Home", "Admiralty Way, Lekki, Lagos, Nigeria", "+2348031234567"),
            listOf("addressType", "fullAddress", "phone").map { saved.get(it).asString })
        // A customer's address goes only to the server, so the on-device store stays empty.
        assertTrue(DeliveryAddressStoreManager.getSavedDeliveryAddresses(activity).isEmpty())
        // Only the "Address saved" dialog's positive button moves on to the dashboard.
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { activity.navController.currentDestination!!.id == R.id.DashboardFragment && TestApp.title(activity) == "Admiralty Way, Lekki, Lagos, Nigeria" }
    }

    @Test
    fun customerAddsAnAddressFromTheirAddressList() {
        TestApp.customer("ada.newaddress@example.com")
        val login = TestApp.signIn("ada.newaddress@example.com")
        click(login, com.galrotix.login.R.id.btMenualSearchLocation)
        val list = TestApp.follow(TestApp.started(login))
        click(list, R.id.mbtnAddDeliveryAddressChange)
        // The picker is started for a result, so it is taken from nextStartedActivityForResult
        // rather than started().
        val picker = TestApp.follow(shadowOf(list).nextStartedActivityForResult.intent)
        pickPlace(picker, "herbert")
        save(picker, "08031234567")
        idleUntil { TestApp.promptText() == "Address saved" }
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        // On confirming, the picker starts an intent with this action instead of only returning a
        // result to the list.
        assertEquals("com.galrotix.dashboard.HMDashboardActivity.open", TestApp.started(picker).action)
        val saved = TestApp.server.store.where("addresses") { it.get("customerId").asString == UserSessionManager.getCurrentUser(picker).userId }.single()
        assertEquals("Herbert Macaulay Way, Yaba, Lagos, Nigeria", saved.get("fullAddress").asString)
    }

    @Test
    fun dashboardAddressListDeletesAnAddress() {
        val customer = TestApp.customer("ada.dashlist@example.com")
        // Two server addresses; the second row deleted below is the Work one, as the store checks
        // at the end show.
        val home = TestApp.savedAddress(customer, "Home")
        val work = TestApp.savedAddress(customer, "Work")
        TestApp.grantLocation()
        val login = TestApp.signIn("ada.dashlist@example.com")
        // Waits until login has started its next activity while the permission is still granted.
        idleUntil { shadowOf(login).peekNextStartedActivity() != null }
        // The permission is denied only then, so the dashboard built next runs without it and
        // starts a further activity that offers btMenualSearchLocation.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val dashboard = TestApp.follow(TestApp.started(login))
        val share = TestApp.follow(TestApp.started(dashboard))
        click(share, R.id.btMenualSearchLocation)
        val list = TestApp.follow(TestApp.started(share))
        assertEquals(com.galrotix.dashboard.DeliveryAddressActivity::class.java, list.javaClass)
        // addressRows measures and lays out the list on every call, since the RecyclerView creates
        // no child rows without a layout pass.
        idleUntil { TestApp.addressRows(list).childCount == 2 }

        click(TestApp.addressRows(list).getChildAt(1).findViewById<View>(R.id.tvDeleteAddress))
        // Deleting asks for confirmation, and nothing is removed until its positive button is
        // pressed.
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { TestApp.addressRows(list).childCount == 1 }
        assertEquals(null, TestApp.server.store.byId("addresses", work.get("_id").asString))
        // The Home record must still equal the object inserted, so it is untouched.
        assertEquals(home, TestApp.server.store.byId("addresses", home.get("_id").asString))
    }

    @Test
    fun manualAddressFormOffersTheServersStatesAndTheirCities() {
        val activity = TestApp.loadedDashboard("ada.form@example.com")
        // Reaches the manual form through its deep link rather than through the UI.
        activity.navController.navigate(Uri.parse(Actions.deliveryAddressUri))
        TestApp.idle()
        // Advances the main looper's clock by a second so that delayed tasks posted by the form
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val state = activity.findViewById<AutoCompleteTextView>(R.id.exposed_dropdown_state)
        idleUntil { state.adapter != null }
        // The states appear in the server's order, as checkout's allstate.ResponseData items.
        assertEquals(listOf("Lagos", "Abuja FCT"), (0 until state.adapter.count).map { (state.adapter.getItem(it) as ResponseData).name })
        val city = activity.findViewById<AutoCompleteTextView>(R.id.exposed_dropdown_city)
        // Clicks the view the adapter builds for item 1 (Abuja FCT), which loads that state's
        // cities.
        click(state.adapter.getView(1, null, state.parent as ViewGroup))
        idleUntil { city.adapter != null }
        // The cities come as mapsearch's allcity.ResponseData, a different type from the states.
        assertEquals(listOf("Garki", "Wuse"), (0 until city.adapter.count).map { (city.adapter.getItem(it) as com.galrotix.mapsearch.model.allcity.ResponseData).name })
        // The chosen state's name is shown as the state field's hint.
        assertEquals("Abuja FCT", state.hint)
    }
}

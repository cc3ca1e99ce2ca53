/*
 * Robolectric tests of the screens after sign-in that choose a delivery location. One covers
 * sharing the device location, which goes through a separate permission activity. The others cover
 * picking or deleting saved addresses, read from the server's addresses table for a customer or
 * from DeliveryAddressStoreManager's saved list for a guest. Helpers answer the permission request
 * by hand and read the intents the activity started through Robolectric's shadow.
 */
package com.galrotix.login

import android.app.Activity
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.TestApp
import testutil.addressRows
import testutil.savedAddress
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.signIn

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    @Test
    fun sharingLocationAsksPermissionThenOpensDashboard() {
        TestApp.customer("ada.share@example.com")
        val activity = TestApp.signIn("ada.share@example.com")
        // Denying first must not open the dashboard; a second attempt that grants should open it.
        answerPermission(activity, PackageManager.PERMISSION_DENIED)
        assertFalse(startedActions(activity).contains("com.galrotix.dashboard.HMDashboardActivity.open"))

        answerPermission(activity, PackageManager.PERMISSION_GRANTED)
        assertTrue(startedActions(activity).contains("com.galrotix.dashboard.HMDashboardActivity.open"))
    }

    @Test
    fun customerPicksOrDeletesSavedAddress() {
        val customer = TestApp.customer("ada.addresses@example.com")
        val home = TestApp.savedAddress(customer, "Home")
        TestApp.savedAddress(customer, "Work")
        // Signing in and tapping manual search starts the address list activity, which follow then
        // brings up.
        val list = TestApp.follow(TestApp.started(openAddresses("ada.addresses@example.com")))
        idleUntil { TestApp.addressRows(list).childCount == 2 }

        // The second row is Work. After confirming, only the Home record should be left for this
        // customer in the store.
        click(TestApp.addressRows(list).getChildAt(1).findViewById<View>(R.id.tvDeleteAddress))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { TestApp.addressRows(list).childCount == 1 }
        assertEquals(listOf(home), TestApp.server.store.where("addresses") { it.get("customerId") == customer.get("_id") })

        // Tapping the remaining row should store it as the selected delivery address and open the
        // dashboard.
        click(TestApp.addressRows(list).getChildAt(0))
        assertEquals(home.get("_id").asString, DeliveryAddressStoreManager.getSelectedDeliveryAddress(list)!!.id)
        assertEquals("com.galrotix.dashboard.HMDashboardActivity.open", TestApp.started(list).action)
    }

    @Test
    fun guestAddressesStayOnTheDevice() {
        val activity = TestApp.launch()
        // The guest's addresses are saved on the device before signing in as a guest, and the list
        // is expected to show them from there.
        DeliveryAddressStoreManager.updateDeliveryAddresses(arrayListOf(guestAddress("Home"), guestAddress("Work")))
        DeliveryAddressStoreManager.saveDeliveryAddresses(activity)
        click(activity, R.id.tvGuest)
        idleUntil { UserSessionManager.getCurrentUser(activity) != null }
        click(activity, R.id.btMenualSearchLocation)
        val list = TestApp.follow(TestApp.started(activity))
        TestApp.addressRows(list)

        // Deleting the first row removes Home from the saved list, leaving Work as the only
        // address and the only row.
        click(TestApp.addressRows(list).getChildAt(0).findViewById<View>(R.id.tvDeleteAddress))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(listOf("Work"), DeliveryAddressStoreManager.getSavedDeliveryAddresses(list).map { it.addressType })
        assertEquals(1, TestApp.addressRows(list).childCount)
    }

    /** The user taps "share my location" and answers the system's permission question. */
    private fun answerPermission(activity: Activity, answer: Int) {
        click(activity, R.id.btShareLocation)
        // The share button should start an activity for a result. follow brings that activity up
        // so its permission request can be read.
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val permissions = TestApp.follow(request)
        val asked = shadowOf(permissions).lastRequestedPermission
        // On a grant, grantLocation is called before the permission result callback runs.
        if (answer == PackageManager.PERMISSION_GRANTED) TestApp.grantLocation()
        // Every requested permission gets the same answer, under the request code the permission
        // activity used.
        permissions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer })
        TestApp.idle()
        // The permission activity's result code is handed back to the first activity as the result
        // of its request, with no data.
        shadowOf(activity).receiveResult(request, shadowOf(permissions).resultCode, null)
        TestApp.idle()
    }

    /**
     * Drains the started-activity queue until it returns null, so each call sees only the
     * activities started since the previous read.
     */
    private fun startedActions(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()

    private fun openAddresses(email: String): Activity {
        val activity = TestApp.signIn(email)
        click(activity, R.id.btMenualSearchLocation)
        return activity
    }

    private fun guestAddress(type: String) =
        Addres(type, "+234", "", "", "Allen Avenue, Ikeja", "12", null, "", "6.6018", "3.3515", "8012345678", "", "0")
}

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
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.signIn

@RunWith(RobolectricTestRunner::class)
class LocationTest {

    @Test
    fun sharingLocationAsksPermissionThenOpensDashboard() {
        TestApp.customer("ada.share@example.com")
        val activity = TestApp.signIn("ada.share@example.com")
        answerPermission(activity, PackageManager.PERMISSION_DENIED)
        assertFalse(startedActions(activity).contains("com.galrotix.dashboard.HMDashboardActivity.open"))

        answerPermission(activity, PackageManager.PERMISSION_GRANTED)
        assertTrue(startedActions(activity).contains("com.galrotix.dashboard.HMDashboardActivity.open"))
    }

    @Test
    fun customerPicksOrDeletesSavedAddress() {
        val customer = TestApp.customer("ada.addresses@example.com")
        val home = address(customer, "Home")
        address(customer, "Work")
        val list = TestApp.follow(TestApp.started(openAddresses("ada.addresses@example.com")))
        idleUntil { rows(list).childCount == 2 }

        click(rows(list).getChildAt(1).findViewById<View>(R.id.tvDeleteAddress))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        idleUntil { rows(list).childCount == 1 }
        assertEquals(listOf(home), TestApp.server.store.where("addresses") { it.get("customerId") == customer.get("_id") })

        click(rows(list).getChildAt(0))
        assertEquals(home.get("_id").asString, DeliveryAddressStoreManager.getSelectedDeliveryAddress(list)!!.id)
        assertEquals("com.galrotix.dashboard.HMDashboardActivity.open", TestApp.started(list).action)
    }

    @Test
    fun guestAddressesStayOnTheDevice() {
        val activity = TestApp.launch()
        DeliveryAddressStoreManager.updateDeliveryAddresses(arrayListOf(guestAddress("Home"), guestAddress("Work")))
        DeliveryAddressStoreManager.saveDeliveryAddresses(activity)
        click(activity, R.id.tvGuest)
        idleUntil { UserSessionManager.getCurrentUser(activity) != null }
        click(activity, R.id.btMenualSearchLocation)
        val list = TestApp.follow(TestApp.started(activity))
        rows(list)

        click(rows(list).getChildAt(0).findViewById<View>(R.id.tvDeleteAddress))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(listOf("Work"), DeliveryAddressStoreManager.getSavedDeliveryAddresses(list).map { it.addressType })
        assertEquals(1, rows(list).childCount)
    }

    /** The user taps "share my location" and answers the system's permission question. */
    private fun answerPermission(activity: Activity, answer: Int) {
        click(activity, R.id.btShareLocation)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val permissions = TestApp.follow(request)
        val asked = shadowOf(permissions).lastRequestedPermission
        if (answer == PackageManager.PERMISSION_GRANTED) TestApp.grantLocation()
        permissions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer })
        TestApp.idle()
        shadowOf(activity).receiveResult(request, shadowOf(permissions).resultCode, null)
        TestApp.idle()
    }

    private fun startedActions(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()

    private fun openAddresses(email: String): Activity {
        val activity = TestApp.signIn(email)
        click(activity, R.id.btMenualSearchLocation)
        return activity
    }

    /** The address list, laid out. */
    private fun rows(activity: Activity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.rcvDeliveryAddress)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list
    }

    private fun address(customer: JsonObject, type: String): JsonObject {
        val address = JsonObject()
        for ((field, value) in listOf("customerId" to customer.get("_id").asString, "addressType" to type, "fullAddress" to "Allen Avenue, Ikeja",
                "houseNo" to "12", "landMark" to "", "countryCode" to "+234", "phone" to "8012345678", "latitude" to "6.6018",
                "longitude" to "3.3515", "createdAt" to "", "updatedAt" to "", "__v" to "0")) {
            address.addProperty(field, value)
        }
        TestApp.server.store.insert("addresses", address)
        return address
    }

    private fun guestAddress(type: String) =
        Addres(type, "+234", "", "", "Allen Avenue, Ikeja", "12", null, "", "6.6018", "3.3515", "8012345678", "", "0")
}

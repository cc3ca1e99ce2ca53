package testutil

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.LoginRoutes
import backend.Server
import com.google.gson.JsonObject
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import android.app.AlertDialog

/**
 * Drives the app as a user does: from the launcher, against the replacement server.
 */
object TestApp {

    val server: Server by lazy { Server.start(Server.PORT) }

    /** Starts the app from its launcher entry. */
    fun launch(): Activity {
        server
        val app = RuntimeEnvironment.getApplication()
        return follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Starts the activity an intent resolves to, as the system does. */
    fun follow(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        val target = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(target) as Class<Activity>, intent).setup().get()
        idle()
        return activity
    }

    /** What the screen shows: each visible view with an id or a text, one a line, indented by depth. */
    fun screen(activity: Activity): String {
        val lines = StringBuilder()
        fun walk(view: View, depth: Int) {
            if (!view.isShown) return
            val id = if (view.id > 0) activity.resources.getResourceEntryName(view.id) else ""
            val text = (view as? TextView)?.text?.toString() ?: ""
            if (id.isNotEmpty() || text.isNotEmpty()) lines.append("  ".repeat(depth)).append(view.javaClass.simpleName).append(" ").append(id).append(" ").append(text).append('\n')
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), depth + 1)
        }
        walk(activity.window.decorView, 0)
        return lines.toString()
    }

    /** The activity the given one started last. */
    fun started(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (a server answer has arrived). */
    fun idleUntil(timeoutMs: Long = 5000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (condition()) return
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    /** Whether a server call is on its way (OkHttp names the thread after the call's URL meanwhile). */
    fun callsInFlight() = Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }

    /** Lets every server call on its way answer, as a user waits for the screen to finish loading. */
    fun settle() = idleUntil {
        val quiet = !callsInFlight()
        idle()
        quiet && !callsInFlight()
    }

    /** Presses back before the server has answered, as a user leaving at once, and lets the cancelled call end. */
    fun backBeforeTheAnswer(activity: androidx.fragment.app.FragmentActivity) {
        activity.onBackPressed()
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.executePendingTransactions()
        settle()
    }

    fun grantLocation() = shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    fun click(root: Activity, id: Int) = click(root.findViewById<View>(id))

    fun click(view: View) {
        assertTrue(view.performClick())
        idle()
    }

    fun type(root: Activity, id: Int, text: String) {
        root.findViewById<TextView>(id).text = text
    }

    /** The prompt showing now, or null. */
    fun prompt(): AlertDialog? = (ShadowAlertDialog.getLatestAlertDialog())?.takeIf { it.isShowing }

    fun promptText(): String? = prompt()?.let { shadowOf(it).message?.toString() }

    /** A verified customer in the server's data. */
    fun customer(email: String, password: String = "Secret123", phone: String = randomPhone()): JsonObject {
        val customer = JsonObject()
        customer.addProperty("firstName", "Ada")
        customer.addProperty("lastName", "Lovelace")
        customer.addProperty("email", email)
        customer.addProperty("phone", phone)
        customer.addProperty("countryCode", "+234")
        customer.addProperty("loginType", "EMAIL")
        customer.addProperty("userType", "CUSTOMER")
        customer.addProperty("verified", true)
        LoginRoutes.setPassword(customer, password)
        customer.addProperty("loginId", server.store.insert("customers", customer))
        return customer
    }

    fun randomPhone() = "8" + (100000000 + (Math.random() * 899999999).toLong())
}

/** Launches the app and signs in by e-mail and password as a user does; returns the login activity. */
fun TestApp.signIn(email: String, password: String = "Secret123"): Activity {
    val activity = launch()
    click(activity, com.galrotix.login.R.id.imgLogin)
    type(activity, com.galrotix.login.R.id.tieEmail, email)
    type(activity, com.galrotix.login.R.id.tiePassword, password)
    click(activity, com.galrotix.login.R.id.btLogin)
    idleUntil { studios.codelight.smartloginlibrary.UserSessionManager.getCurrentUser(activity) != null }
    idle()
    return activity
}

/** The text of the last toast shown. */
fun TestApp.toast(): String? = org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.toString()

/** What the current screen's title says. */
fun TestApp.title(activity: Activity): String = activity.findViewById<TextView>(com.galrotix.login.R.id.toolbar_title).text.toString()

/** Where the device is: Yaba, Lagos, with three restaurants within reach and one a short walk away. */
const val YABA_LAT = 6.5095
const val YABA_LNG = 3.3711

/** Logs a new customer in from the launcher (the device in Yaba, or without a last fix) and opens the dashboard it leads to. */
fun TestApp.dashboard(email: String, fix: Boolean = true): com.galrotix.dashboard.HMDashboardActivity {
    customer(email)
    if (fix) locateAt() else grantLocation()
    val login = signIn(email)
    idleUntil { shadowOf(login).peekNextStartedActivity() != null }
    return follow(started(login)) as com.galrotix.dashboard.HMDashboardActivity
}

/** Lets the dashboard's home screen load, then taps a bottom-bar tab (e.g. tab_my_account). */
fun TestApp.tab(activity: com.galrotix.dashboard.HMDashboardActivity, tab: Int): com.galrotix.dashboard.HMDashboardActivity {
    idleUntil { activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.galrotix.dashboard.R.id.rcv_nearby_vender_list).childCount > 0 }
    settle()
    click(activity, tab)
    return activity
}

/** Location granted, and the device's last fix at the given point. */
fun TestApp.locateAt(lat: Double = YABA_LAT, lng: Double = YABA_LNG) {
    grantLocation()
    val fix = android.location.Location(android.location.LocationManager.GPS_PROVIDER)
    fix.latitude = lat
    fix.longitude = lng
    fix.time = System.currentTimeMillis()
    val locations = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager::class.java)
    shadowOf(locations).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix)
}

/** Enters as a guest from the launcher, the device in Yaba, and opens the dashboard it leads to. */
fun TestApp.guestDashboard(): com.galrotix.dashboard.HMDashboardActivity {
    locateAt()
    val welcome = launch()
    click(welcome, com.galrotix.login.R.id.tvGuest)
    idleUntil { shadowOf(welcome).peekNextStartedActivity() != null }
    return follow(started(welcome)) as com.galrotix.dashboard.HMDashboardActivity
}

/** Turns the device's location services off. */
fun TestApp.locationOff() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(android.location.LocationManager::class.java)
    manager.allProviders.forEach { shadowOf(manager).setProviderEnabled(it, false) }
}

/** Chop Corner 24/7 and Night Owl Pizza, the restaurants open day and night, are on Ring Road, Ibadan. */
const val IBADAN_LAT = 7.3800
const val IBADAN_LNG = 3.9440

/** A new customer (with the given wallet balance) at Ring Road, Ibadan, on the menu of the named restaurant. */
fun TestApp.menu(email: String, restaurant: String = "Chop Corner 24/7", balance: Double = 0.0): com.galrotix.dashboard.HMDashboardActivity {
    val customer = customer(email)
    val wallet = com.google.gson.JsonObject()
    wallet.addProperty("user", customer.get("_id").asString)
    wallet.addProperty("mainBalance", balance)
    server.store.insert("wallets", wallet)
    locateAt(IBADAN_LAT, IBADAN_LNG)
    val login = signIn(email)
    idleUntil { shadowOf(login).peekNextStartedActivity() != null }
    return restaurant(follow(started(login)) as com.galrotix.dashboard.HMDashboardActivity, restaurant)
}

/** Opens the named restaurant from the home list, by delivery when it offers it, and waits for its menu. */
fun TestApp.restaurant(activity: com.galrotix.dashboard.HMDashboardActivity, name: String): com.galrotix.dashboard.HMDashboardActivity {
    val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.galrotix.dashboard.R.id.rcv_nearby_vender_list)
    fun row() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(com.galrotix.dashboard.R.id.tvItemName).text == name }
    idleUntil { row() != null }
    click(row()!!)
    val delivery = activity.findViewById<View>(com.galrotix.dashboard.R.id.btnDelivery)
    click(if (delivery.isShown) delivery else activity.findViewById(com.galrotix.dashboard.R.id.btnPickUp))
    idleUntil { dishes(activity).isNotEmpty() }
    return activity
}

/** The row of the named dish on the menu shown, or null. */
fun TestApp.dish(activity: Activity, name: String): View? {
    val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.galrotix.dashboard.R.id.rclvItem) ?: return null
    return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(com.galrotix.dashboard.R.id.tvItemName).text == name }
}

/** The dishes on the menu shown, top down. */
fun TestApp.dishes(activity: Activity): List<String> {
    val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.galrotix.dashboard.R.id.rclvItem) ?: return emptyList()
    return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(com.galrotix.dashboard.R.id.tvItemName).text.toString() }
}

/** Adds the named dishes (ones without options) from the menu shown and opens the cart by the place-order bar. */
fun TestApp.toCart(activity: Activity, vararg names: String) {
    for (name in names) click(dish(activity, name)!!.findViewById<View>(com.galrotix.dashboard.R.id.tvAddToCart))
    click(activity, com.galrotix.dashboard.R.id.btnPlaceOrder)
    idleUntil { activity.findViewById<TextView>(com.galrotix.checkout.R.id.tv_restaurant_distance)?.text?.isNotEmpty() == true }
}

/** Taps the drawer's entry of the given title. */
fun TestApp.drawerEntry(activity: com.galrotix.dashboard.HMDashboardActivity, title: String) {
    val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.galrotix.login.R.id.list_view_inside_nav)
    click((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(com.galrotix.login.R.id.tvTitle)?.text == title })
}

/** A new customer's dashboard once its home screen has loaded (as a user waits for it). */
fun TestApp.loadedDashboard(email: String) = dashboard(email).also { home ->
    idleUntil { home.findViewById<androidx.recyclerview.widget.RecyclerView>(com.galrotix.login.R.id.rcv_nearby_vender_list).childCount > 0 }
    settle()
}

/** A delivery address of the customer at Allen Avenue, Ikeja, saved on the server. */
fun TestApp.savedAddress(customer: JsonObject, type: String): JsonObject {
    val address = JsonObject()
    for ((field, value) in listOf("customerId" to customer.get("_id").asString, "addressType" to type, "fullAddress" to "Allen Avenue, Ikeja",
            "houseNo" to "12", "landMark" to "", "countryCode" to "+234", "phone" to "8012345678", "latitude" to "6.6018",
            "longitude" to "3.3515", "createdAt" to "", "updatedAt" to "", "__v" to "0")) {
        address.addProperty(field, value)
    }
    server.store.insert("addresses", address)
    return address
}

/** The delivery address list, laid out. */
fun TestApp.addressRows(activity: Activity): androidx.recyclerview.widget.RecyclerView {
    val list = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.galrotix.login.R.id.rcvDeliveryAddress)
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 1920)
    return list
}

/*
 * Robolectric tests of a restaurant's menu screen as opened by TestApp.menu. They cover sorting
 * and category filtering, the cart held by CartManager, the option and extra sheets, opening
 * hours, the map and reviews. Most tests act through the views and then check both the screen and
 * CartManager's current cart, whose lines carry a name, a quantity, options with an active flag,
 * and extras. The closed-hours test edits a vendor record in TestApp's store and puts the original
 * hours back in a finally block, so the edit does not carry over to later reads of that record.
 */
package com.galrotix.dashboard

import android.app.AlertDialog
import android.view.View
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import modularization.libraries.actions.Actions
import studios.codelight.smartloginlibrary.CartManager
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.dish
import testutil.dishes
import testutil.menu

@RunWith(RobolectricTestRunner::class)
class VendorMenuTest {

    /**
     * Reads the text of one TextView from each laid-out row, in row order.
     */
    private fun rows(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    @Test
    fun deliveryChoiceOpensTheMenuWhichSortsAndFiltersByCategory() {
        val activity = TestApp.menu("ada.menu@example.com")
        assertEquals("DELIVERY", CartManager.getSavedRestaurantPreference(activity))
        // The default order of the four dishes, before any sort is chosen.
        assertEquals(listOf("Chapman", "Pepper Soup", "Fried Rice", "Jollof Rice"), TestApp.dishes(activity))
        val screen = TestApp.screen(activity)
        // Each string is also passed as the assertion message, so a failure names the text missing
        // from the screen dump.
        for (shown in listOf("Open: 12:00 AM-11:59 PM", "0.4 km", "₦1800.00", "₦2000.00")) assertTrue(shown, screen.contains(shown))

        click(activity, R.id.ll_sort_menu_items)
        // The sort choices sit in a PopupWindow's ListView. Clicking position 2 picks the third
        // entry, after which the order should become Pepper Soup, Jollof Rice, Fried Rice,
        // Chapman.
        val sort = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView as ListView
        sort.performItemClick(sort.getChildAt(2), 2, 2)
        idleUntil { TestApp.dishes(activity).first() == "Pepper Soup" }
        assertEquals(listOf("Pepper Soup", "Jollof Rice", "Fried Rice", "Chapman"), TestApp.dishes(activity))

        val chips = activity.findViewById<RecyclerView>(R.id.rclvItemCategory)
        assertEquals(listOf("All", "Rice dishes", "Soups", "Drinks"), rows(chips, R.id.tv_category))
        // Child 3 is the "Drinks" chip, which should leave only Chapman.
        click(chips.getChildAt(3))
        idleUntil { TestApp.dishes(activity) == listOf("Chapman") }
    }

    @Test
    fun itemsGoInAndOutOfTheCartWhichOutlivesTheAppAndGivesWayToAnotherRestaurant() {
        val activity = TestApp.menu("ada.cart@example.com")
        val chapman = TestApp.dish(activity, "Chapman")!!
        // Add sets the quantity to 1 and plus raises it to 2, giving a total of 1600.00 at 800 a
        // unit. One minus brings the total back to 800.00.
        click(chapman.findViewById<View>(R.id.tvAddToCart))
        click(chapman.findViewById<View>(R.id.tvPlus))
        assertEquals("2", chapman.findViewById<TextView>(R.id.tvQuantity).text.toString())
        assertEquals("Total: ₦1600.00", activity.findViewById<TextView>(R.id.tvCartTotal).text.toString())
        click(chapman.findViewById<View>(R.id.tvMinus))
        assertEquals("Total: ₦800.00", activity.findViewById<TextView>(R.id.tvCartTotal).text.toString())

        // The activity is finished and the in-memory cart is emptied. The reopened dashboard is
        // still expected to show a cart badge of 1, so the line has to come back from what
        // CartManager saved.
        activity.finish()
        TestApp.idle()
        CartManager.updateCart(HashMap())
        val again = TestApp.follow(Actions.openDashboardIntent(activity, "user")) as HMDashboardActivity
        idleUntil { again.findViewById<View>(R.id.rl_cart_floatingactionbutton)?.findViewById<TextView>(R.id.badge_textView)?.text == "1" }

        click(again, R.id.fab_cart)
        idleUntil { TestApp.screen(again).contains("Chapman") }
        assertEquals("Chop Corner 24/7", again.findViewById<TextView>(R.id.tvVenderName).text.toString())
    }

    @Test
    fun anotherRestaurantsDishReplacesTheCartWhenTheUserAgrees() {
        val activity = TestApp.menu("ada.replace@example.com")
        click(TestApp.dish(activity, "Chapman")!!.findViewById<View>(R.id.tvAddToCart))
        // Back on the nearby list, a second restaurant is chosen with pick-up, so the next add
        // comes from a different restaurant than the Chapman already in the cart.
        activity.onBackPressed()
        TestApp.idle()
        val list = activity.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
        click((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvItemName).text == "Night Owl Pizza" })
        click(activity, R.id.btnPickUp)
        idleUntil { TestApp.dish(activity, "Pepperoni") != null }

        click(TestApp.dish(activity, "Pepperoni")!!.findViewById<View>(R.id.tvAddToCart))
        // Adding from the second restaurant asks first. Agreeing removes the first restaurant's
        // dish and leaves only Pepperoni, for a total of 4500.00.
        assertTrue(TestApp.promptText()!!.startsWith("Your cart contains dishes from Chop Corner 24/7."))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(listOf("Pepperoni"), CartManager.getCurrentCart().values.map { it.name })
        assertEquals("Total: ₦4500.00", activity.findViewById<TextView>(R.id.tvCartTotal).text.toString())
    }

    @Test
    fun optionsAreRequiredOneEachAndExtrasArePricedInTheCartLine() {
        val activity = TestApp.menu("ada.options@example.com")
        click(TestApp.dish(activity, "Jollof Rice")!!.findViewById<View>(R.id.tvAddToCart))
        var sheet = ShadowDialog.getLatestDialog()
        // Submitting with no option chosen raises a prompt and leaves the sheet open, so the same
        // sheet is used again once the prompt is dismissed.
        click(sheet.findViewById<View>(R.id.mbtsubmitMenu))
        assertEquals("One option item should be choose from each option Type", TestApp.promptText())
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        val protein = sheet.findViewById<RadioGroup>(R.id.grpOptionItem)
        // The options are a RadioGroup, so checking child 1 after child 0 leaves only the second
        // checked. The cart line later shows Beef as its single active option.
        protein.check(protein.getChildAt(0).id)
        protein.check(protein.getChildAt(1).id)
        click(sheet.findViewById<View>(R.id.mbtsubmitMenu))

        // tvAddExtraToCart opens a second sheet. The first extra is checked and plus raises its
        // quantity to 2, which should end up on the Jollof Rice line as Fried Plantain with
        // quantity 2.
        click(TestApp.dish(activity, "Jollof Rice")!!.findViewById<View>(R.id.tvAddExtraToCart))
        sheet = ShadowDialog.getLatestDialog()
        val plantain = sheet.findViewById<RecyclerView>(R.id.rcvMenuExtras).getChildAt(0)
        plantain.findViewById<AppCompatCheckBox>(R.id.chkMenuExtra).isChecked = true
        click(plantain.findViewById<View>(R.id.tvPlus))
        click(sheet.findViewById<View>(R.id.mbtsubmitMenu))

        click(TestApp.dish(activity, "Fried Rice")!!.findViewById<View>(R.id.tvAddToCart))
        sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<RadioGroup>(R.id.grpOptionItem).let { it.check(it.getChildAt(1).id) }
        click(sheet.findViewById<View>(R.id.mbtsubmitMenu))

        // Sorted by name, so index 1 is Jollof Rice whatever order the cart map keeps its lines
        // in.
        val lines = CartManager.getCurrentCart().values.sortedBy { it.name }
        assertEquals(listOf("Fried Rice", "Jollof Rice"), lines.map { it.name })
        assertEquals(listOf("Beef"), lines[1].itemOption[0].arrOptions.filter { it.isActive }.map { it.name })
        assertEquals(listOf("Fried Plantain" to 2), lines[1].menuExtra.map { it.itemName to it.quantity })
        assertEquals("Total: ₦3500.00", activity.findViewById<TextView>(R.id.tvCartTotal).text.toString())
    }

    @Test
    fun plusRepeatingTheLastChoiceAddsOneUnitWhenTheDishIsInTwoLines() {
        val activity = TestApp.menu("ada.twolines@example.com")
        // friedRice looks the row up again on every call. pick checks the given option in the
        // latest sheet and submits it.
        fun friedRice() = TestApp.dish(activity, "Fried Rice")!!
        fun pick(option: Int) {
            val sheet = ShadowDialog.getLatestDialog()
            sheet.findViewById<RadioGroup>(R.id.grpOptionItem).let { it.check(it.getChildAt(option).id) }
            click(sheet.findViewById<View>(R.id.mbtsubmitMenu))
        }
        click(friedRice().findViewById<View>(R.id.tvAddToCart))
        pick(0)
        // With Fried Rice already in the cart, plus asks whether to repeat the last choice. The
        // negative answer is followed by the options sheet, where option 1 makes a second line.
        click(friedRice().findViewById<View>(R.id.tvPlus))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_NEGATIVE))
        pick(1)
        // This time the positive answer repeats the last choice, so one line reaches quantity 2
        // and the other stays at 1. The sorted check does not depend on which line is which.
        click(friedRice().findViewById<View>(R.id.tvPlus))
        click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))
        assertEquals(listOf(1, 2), CartManager.getCurrentCart().values.map { it.quantity }.sorted())
    }

    @Test
    fun aRestaurantOutsideItsHoursShowsClosedAndTakesNoOrders() {
        val vendor = TestApp.server.store.first("vendors", "name", "Chop Corner 24/7")
        val hours = vendor.get("vendorTime")
        // Hours in the other half of the day, so the restaurant is closed whenever the test runs.
        val pm = java.util.Calendar.getInstance().get(java.util.Calendar.AM_PM) == java.util.Calendar.PM
        // For example, at 3 PM pm is true and every day reads 01:00 AM to 11:00 AM; at 9 AM every
        // day reads 01:00 PM to 11:00 PM. In both cases the current hour is outside the opening
        // hours.
        val shut = com.google.gson.JsonArray()
        for (day in listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")) {
            val time = com.google.gson.JsonObject()
            time.addProperty("day", day)
            time.addProperty("openTime", if (pm) "01:00 AM" else "01:00 PM")
            time.addProperty("closeTime", if (pm) "11:00 AM" else "11:00 PM")
            shut.add(time)
        }
        vendor.add("vendorTime", shut)
        try {
            val activity = TestApp.menu("ada.shut@example.com")
            assertEquals("Closed", activity.findViewById<TextView>(R.id.tvOpenTime).text.toString())
            // A closed restaurant should hide the add button. isShown is used, so a hidden parent
            // also counts as hidden.
            assertFalse(TestApp.dish(activity, "Chapman")!!.findViewById<View>(R.id.tvAddToCart).isShown)
        } finally {
            vendor.add("vendorTime", hours)
        }
    }

    @Test
    fun theRestaurantShowsOnTheMap() {
        val activity = TestApp.menu("ada.map@example.com")
        click(activity, R.id.linLocationOnMap)
        idleUntil { activity.findViewById<TextView>(R.id.mtvlocation)?.text == "30 Ring Road, Ibadan, Oyo" }
        // The map fragment sits two navigation hosts down: the activity's primary navigation
        // fragment, then that fragment's child primary navigation fragment, whose child manager
        // holds R.id.map.
        val map = activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.findFragmentById(R.id.map)!!.view as android.view.ViewGroup
        // The map view is expected to end up with one child whose content description carries the
        // restaurant's address.
        idleUntil { map.childCount == 1 }
        assertEquals("30 Ring Road, Ibadan, Oyo", map.getChildAt(0).contentDescription)
    }

    @Test
    fun theRestaurantsReviewsAreListed() {
        val activity = TestApp.menu("ada.reviews@example.com")
        click(activity, R.id.linRatingBar)
        val list = activity.findViewById<RecyclerView>(R.id.rcv_review_list)
        // Two reviews are expected, in this order, with names and texts read row by row.
        idleUntil { list.childCount == 2 }
        assertEquals(listOf("Ngozi", "Tunde"), rows(list, R.id.tvCustomerName))
        assertEquals(listOf("Pepper soup was a bit mild", "Best jollof on Ring Road"), rows(list, R.id.tv_describe))
    }
}

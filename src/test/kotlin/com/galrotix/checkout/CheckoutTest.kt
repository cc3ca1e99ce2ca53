/*
 * Robolectric tests take a signed-in or guest user from a restaurant's menu through the cart to an
 * order. They check totals, delivery, promo codes and the payment choice, and the orders, wallets
 * and payments the test server stores. cart signs in with an optional wallet balance and moves the
 * named dishes into the cart. deliverBy, pay and promo work the cart's dialogs and wait for the
 * server's answers. orderNow ticks the review box, orders, and waits for either a prompt or a
 * payment web page. Tests that change the server's menu or restaurant hours put the old value back
 * in a finally block.
 */
package com.galrotix.checkout

import android.app.AlertDialog
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.dashboard.HMDashboardActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import testutil.IBADAN_LAT
import testutil.IBADAN_LNG
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.TestApp.type
import testutil.dish
import testutil.dishes
import testutil.locateAt
import testutil.menu
import testutil.restaurant
import testutil.toCart

@RunWith(RobolectricTestRunner::class)
class CheckoutTest {

    private fun text(activity: HMDashboardActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * balance is passed to TestApp.menu for the wallet, and the dishes are added by name.
     */
    private fun cart(email: String, vararg dishes: String, balance: Double = 0.0): HMDashboardActivity {
        val activity = TestApp.menu(email, balance = balance)
        TestApp.toCart(activity, *dishes)
        return activity
    }

    /**
     * Reads only the rows the RecyclerView has laid out as children, so a list longer than the
     * screen yields fewer values.
     */
    private fun rows(list: RecyclerView, id: Int) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    /** Picks the named delivery company in the cart's bottom sheet. */
    private fun deliverBy(activity: HMDashboardActivity, company: String) {
        click(activity, R.id.select_delivery)
        // The companies come from the server, so the list is waited for before tapping the row
        // whose name equals the company; first throws if none matches.
        val companies = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_delivery_companies)
        idleUntil { companies.childCount > 0 }
        click((0 until companies.childCount).map { companies.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_delivery_company_name).text == company })
    }

    /** Picks a payment method in the payment dialog (the cart's Change). */
    private fun pay(activity: HMDashboardActivity, method: Int) {
        click(activity, R.id.tvChangePayment)
        // The method view is clicked inside the newest dialog, which is the payment dialog that
        // Change just opened.
        click(ShadowDialog.getLatestDialog().findViewById<View>(method))
    }

    private fun orderNow(activity: HMDashboardActivity) {
        activity.findViewById<View>(R.id.chkbOrderReviewed).performClick()
        click(activity, R.id.btnOrderNow)
        // The wait ends on an answer prompt, or on a showing dialog that holds the payment web
        // view.
        idleUntil { TestApp.prompt() != null || ShadowDialog.getLatestDialog()?.isShowing == true && ShadowDialog.getLatestDialog().findViewById<View>(R.id.webview) != null }
    }

    private fun promo(activity: HMDashboardActivity, code: String) {
        type(activity, R.id.edtPromoCode, code)
        click(activity, R.id.tvApplyPromo)
        // An accepted code disables the apply link and a refused one brings up a prompt, so either
        // ends the wait.
        idleUntil { !activity.findViewById<View>(R.id.tvApplyPromo).isEnabled || TestApp.prompt() != null }
    }

    /**
     * Taps OK on the current prompt with no wait, so callers use it only once the prompt is known
     * to be up.
     */
    private fun ok() = click(TestApp.prompt()!!.getButton(AlertDialog.BUTTON_POSITIVE))

    /**
     * Matches orders on customerId against the session user's id, so each test sees only its own
     * customer's orders.
     */
    private fun orders(activity: HMDashboardActivity) =
        TestApp.server.store.where("orders") { it.get("customerId").asString == UserSessionManager.getCurrentUser(activity).userId }

    @Test
    fun thePlaceOrderBarShowsTheTotalAndOpensTheCartWithRestaurantAddressTotalsAndTime() {
        val activity = TestApp.menu("ada.bar@example.com")
        click(TestApp.dish(activity, "Chapman")!!.findViewById<View>(R.id.tvAddToCart))
        click(TestApp.dish(activity, "Pepper Soup")!!.findViewById<View>(R.id.tvAddToCart))
        // Chapman at ₦800 plus Pepper Soup at ₦1800 gives the bar's ₦2600.00.
        assertEquals("Total: ₦2600.00", text(activity, R.id.tvCartTotal))
        TestApp.toCart(activity)

        assertEquals("Chop Corner 24/7", text(activity, R.id.tvVenderName))
        assertEquals("(0.4 km)", text(activity, R.id.tv_restaurant_distance))
        assertTrue(text(activity, R.id.mtvDeliveryAddress).contains("Ring Road, Ibadan"))
        assertEquals(listOf("Chapman", "Pepper Soup"), rows(activity.findViewById(R.id.rcvCartItem), R.id.tvItemName).sorted())
        // The chosen company's ₦543 fee makes 2600 + 543 = ₦3143.00; the place-order bar is hidden
        // on the cart screen.
        deliverBy(activity, "Gokada")
        assertEquals("₦2600.00", text(activity, R.id.tvDiscountedSubtotalFee))
        assertEquals("₦543.00", text(activity, R.id.tvDiscountedDeliveryFee))
        assertEquals("₦3143.00", text(activity, R.id.tvCartDiscountedTotal))
        assertEquals("Your Order will be ready in an estimated time of 46 Mins", text(activity, R.id.tvEstimatedTime))
        assertFalse(activity.findViewById<View>(R.id.linPlaceOrder).isShown)
    }

    @Test
    fun quantitiesChangeAndDeletingTheLastItemLeadsBackToTheMenu() {
        val activity = cart("ada.quantity@example.com", "Chapman")
        val line = activity.findViewById<RecyclerView>(R.id.rcvCartItem).getChildAt(0)
        // Plus makes the ₦800 line ₦1600 and minus takes it back to ₦800.
        click(line.findViewById<View>(R.id.tvPlus))
        assertEquals("₦1600.00", line.findViewById<TextView>(R.id.tvItemTotal).text.toString())
        assertEquals("₦1600.00", text(activity, R.id.tvCartDiscountedTotal))
        click(line.findViewById<View>(R.id.tvMinus))
        assertEquals("₦800.00", text(activity, R.id.tvCartDiscountedTotal))

        // Deleting the last line asks first and then reports the empty cart. Dismissing that leads
        // back to the restaurant's menu with the current cart empty.
        click(line.findViewById<View>(R.id.aImgDeleteCartItem))
        assertEquals("Do you want to delete Chapman ?", TestApp.promptText())
        ok()
        assertEquals("No Item in Cart, Add Item", TestApp.promptText())
        ok()
        idleUntil { TestApp.dishes(activity).isNotEmpty() }
        assertEquals(com.galrotix.dashboard.R.id.VenderDetailFragment, activity.navController.currentDestination!!.id)
        assertTrue(CartManager.getCurrentCart().isEmpty())
    }

    @Test
    fun addMoreGoesBackToTheRestaurantsMenu() {
        val activity = cart("ada.more@example.com", "Chapman")
        click(activity, R.id.tvAddMore)
        idleUntil { TestApp.dishes(activity).isNotEmpty() }
        assertEquals("Chop Corner 24/7", text(activity, R.id.toolbar_title))
        assertEquals("Total: ₦800.00", text(activity, R.id.tvCartTotal))
    }

    @Test
    fun aDeliveryCompanyOrPickupSetsTheDeliveryFee() {
        val activity = cart("ada.fare@example.com", "Chapman")
        deliverBy(activity, "Kwik")
        assertEquals("Kwik", text(activity, R.id.tv_selected_delivery_company))
        assertEquals("₦735.00", text(activity, R.id.tvDiscountedDeliveryFee))

        click(activity, R.id.select_delivery)
        // Pickup sets the fee to ₦0.00 and saves PICKUP as the restaurant preference.
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ly_proceed_with_pickup))
        assertEquals("Pickup", text(activity, R.id.tv_selected_delivery_company))
        assertEquals("₦0.00", text(activity, R.id.tvDiscountedDeliveryFee))
        assertEquals("PICKUP", CartManager.getSavedRestaurantPreference(activity))
    }

    @Test
    fun aTypedPromoCodeTakesItsDiscountOffTheTotal() {
        val activity = cart("ada.promo@example.com", "Chapman", "Pepper Soup")
        // The ₦500 code makes the discounted total 2600 − 500 = ₦2100.00 while the plain total
        // still shows 2600. The saved code matches WELCOME500 once upper-cased.
        promo(activity, "welcome500")
        assertEquals("₦2100.00", text(activity, R.id.tvCartDiscountedTotal))
        assertTrue(text(activity, R.id.tvCartTotal).contains("2600.00"))
        assertEquals("WELCOME500", CartManager.getSavedAppiedPromoCode(activity).promoCodeName.uppercase())
    }

    @Test
    fun thePromoListHandsTheChosenCodeBackToTheCart() {
        val activity = cart("ada.promolist@example.com", "Chapman", "Pepper Soup")
        // Tapped with the field empty, the apply link opens the list of codes. Choosing one fills
        // the field and applies it, which disables the link just as a typed code does.
        click(activity, R.id.tvApplyPromo)
        val list = activity.findViewById<RecyclerView>(R.id.rcvPromoCode)
        idleUntil { list.childCount > 0 }
        assertEquals(listOf("WELCOME500", "CHOP10"), rows(list, R.id.mtvPromoCode))
        click(list.getChildAt(0).findViewById<View>(R.id.atvApplyPromo))
        idleUntil { activity.findViewById<View>(R.id.tvApplyPromo)?.isEnabled == false }
        assertEquals("WELCOME500", text(activity, R.id.edtPromoCode))
        assertEquals("₦2100.00", text(activity, R.id.tvCartDiscountedTotal))
    }

    @Test
    fun thePaymentDialogChoosesWalletPaystackOrANewCard() {
        val activity = cart("ada.pay@example.com", "Chapman")
        click(activity, R.id.tvChangePayment)
        val dialog = ShadowDialog.getLatestDialog()
        // The header shows the amount as the raw number 800.0, not in the two-place ₦ form used
        // elsewhere.
        assertEquals("Use one of the payment methods below to pay NGN 800.0 to Chop Corner 24/7 Restaurant.",
            dialog.findViewById<TextView>(R.id.tv_header_text).text.toString())
        click(dialog.findViewById<View>(R.id.rl_show_paystack))
        assertEquals("PAYSTACK", text(activity, R.id.tvPaymentType))
        pay(activity, R.id.rl_show_wallet)
        assertEquals("WALLET", text(activity, R.id.tvPaymentType))

        // Adding a card opens its own dialog, and submitting its fields sets the payment type to
        // CARD.
        pay(activity, R.id.btnAddCards)
        val card = ShadowDialog.getLatestDialog()
        card.findViewById<TextView>(R.id.edit_card_number).text = "4084084084084081"
        card.findViewById<TextView>(R.id.edit_cvc).text = "408"
        card.findViewById<TextView>(R.id.edit_expiry_month).text = "12"
        card.findViewById<TextView>(R.id.edit_expiry_year).text = "30"
        click(card.findViewById<View>(R.id.cardview_submit))
        assertEquals("CARD", text(activity, R.id.tvPaymentType))
    }

    @Test
    fun aGuestGivesNameEmailAndPhoneBeforeChoosingPayment() {
        // The location is set before launch. The guest button then starts the dashboard, which is
        // followed so the restaurant can be opened by name.
        TestApp.locateAt(IBADAN_LAT, IBADAN_LNG)
        val welcome = TestApp.launch()
        click(welcome, com.galrotix.login.R.id.tvGuest)
        idleUntil { shadowOf(welcome).peekNextStartedActivity() != null }
        val activity = TestApp.restaurant(TestApp.follow(TestApp.started(welcome)) as HMDashboardActivity, "Chop Corner 24/7")
        TestApp.toCart(activity, "Chapman")

        click(activity, R.id.tvChangePayment)
        val popup = ShadowDialog.getLatestDialog()
        // Choosing payment as a guest first asks for contact details. An empty submit is refused,
        // and a filled one puts the email into the session user before the payment dialog opens.
        click(popup.findViewById<View>(R.id.mbtSubmit))
        assertEquals("Name required", TestApp.promptText())
        ok()
        popup.findViewById<TextView>(R.id.tieName).text = "Bisi"
        popup.findViewById<TextView>(R.id.tieEmail).text = "bisi@example.com"
        popup.findViewById<TextView>(R.id.ccPhoneNum).text = "8031234567"
        click(popup.findViewById<View>(R.id.mbtSubmit))
        assertEquals("bisi@example.com", UserSessionManager.getCurrentUser(activity).email)
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.rl_show_paystack))
        assertEquals("PAYSTACK", text(activity, R.id.tvPaymentType))
    }

    @Test
    fun aWalletOrderIsPricedWithDeliveryAndPromoPaidAndOpened() {
        val activity = cart("ada.order@example.com", "Chapman", "Pepper Soup", balance = 5000.0)
        deliverBy(activity, "Gokada")
        promo(activity, "WELCOME500")
        pay(activity, R.id.rl_show_wallet)
        type(activity, R.id.edtSpecialIns, "No ice")
        orderNow(activity)
        assertEquals("Your Order have been placed. Please wait for restaurant response.", TestApp.promptText())
        ok()

        val order = orders(activity).single()
        // The ₦2600 subtotal plus ₦543 delivery minus the ₦500 promo gives ₦2643, which leaves
        // 5000 − 2643 = ₦2357 in the wallet.
        assertEquals(listOf(2600.0, 543.0, 500.0, 2643.0), listOf("subtotalPrice", "deliveryChargePrice", "discount", "finalPrice").map { order.get(it).asDouble })
        assertEquals(listOf("Gokada", "WELCOME500", "No ice"), listOf("deliveryAgent", "appliedPromocode", "specialInstruction").map { order.get(it).asString })
        assertEquals(2357.0, TestApp.server.store.first("wallets", "user", order.get("customerId").asString).get("mainBalance").asDouble, 0.001)
        // After a wallet order the saved cart is empty and the order-detection tab flag is set.
        // The cart then gives way to the order's detail showing its order number.
        assertTrue(CartManager.getSavedCart(activity).isEmpty())
        assertTrue(UserSessionManager.getOrderDetectionTabSession(activity))
        assertFalse(activity.findViewById<View>(R.id.rcvCartItem)?.isShown == true)
        idleUntil { activity.findViewById<TextView>(com.ecommerce.myaccount.R.id.tvOrderID)?.text.toString() == order.get("orderNo").asString }
    }

    @Test
    fun paystackOpensThePaymentPageAndTheOrderStaysUnpaid() {
        val activity = cart("ada.paystack@example.com", "Chapman")
        click(activity, R.id.select_delivery)
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ly_proceed_with_pickup))
        pay(activity, R.id.rl_show_paystack)
        orderNow(activity)

        // This payment method creates no order: the dialog's web view loads a payment page whose
        // reference finds an UNPAID payment, and the cart is kept.
        val page = shadowOf(ShadowDialog.getLatestDialog().findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertTrue(page, page.contains("/paymentPage?reference="))
        val payment = TestApp.server.store.first("payments", "reference", page.substringAfter("reference="))
        // The amount is stored in hundredths of the currency unit, so ₦800 becomes 80000.
        assertEquals(listOf("UNPAID", "80000"), listOf(payment.get("status").asString, payment.get("amount").asString))
        assertTrue(orders(activity).isEmpty())
        assertFalse(CartManager.getSavedCart(activity).isEmpty())
    }

    @Test
    fun itemsTheMenuNoLongerServesAreTakenOutOfTheCart() {
        val activity = cart("ada.gone@example.com", "Chapman", "Pepper Soup", balance = 5000.0)
        // Chapman is marked unavailable on the server, and the finally block restores it even when
        // an assertion fails.
        val chapman = TestApp.server.store.first("menuItems", "itemName", "Chapman")
        chapman.addProperty("available", false)
        try {
            click(activity, R.id.select_delivery)
            click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ly_proceed_with_pickup))
            pay(activity, R.id.rl_show_wallet)
            orderNow(activity)
            assertEquals("No longer available, removed from your cart: Chapman", TestApp.promptText())
            ok()
            // Only Pepper Soup remains, so with pickup the total is ₦1800.00 and no order was
            // stored.
            assertEquals(listOf("Pepper Soup"), rows(activity.findViewById(R.id.rcvCartItem), R.id.tvItemName))
            assertEquals("₦1800.00", text(activity, R.id.tvCartDiscountedTotal))
            assertTrue(orders(activity).isEmpty())
        } finally {
            chapman.addProperty("available", true)
        }
    }

    @Test
    fun aRefusedOrderKeepsEveryOptionOfItsCartLine() {
        val activity = TestApp.menu("ada.keepoptions@example.com")
        click(TestApp.dish(activity, "Jollof Rice")!!.findViewById<View>(R.id.tvAddToCart))
        val sheet = ShadowDialog.getLatestDialog()
        // The option group's second child is checked before the item is added, so the line carries
        // a chosen option.
        sheet.findViewById<android.widget.RadioGroup>(R.id.grpOptionItem).let { it.check(it.getChildAt(1).id) }
        click(sheet.findViewById<View>(R.id.mbtsubmitMenu))
        TestApp.toCart(activity)
        orderNow(activity)
        assertEquals("Please select a payment method", TestApp.promptText())
        // Ordering without a payment method is refused. The line's first option still lists all
        // three choices, not only the picked one.
        assertEquals(listOf("Chicken", "Beef", "Fish"), CartManager.getCurrentCart().values.single().itemOption[0].arrOptions.map { it.name })
    }

    @Test
    fun aWalletShortOfTheTotalIsRefused() {
        // With pickup the total is the bare ₦800, more than the ₦500 balance, so the order is
        // refused and the cart is kept.
        val activity = cart("ada.short@example.com", "Chapman", balance = 500.0)
        click(activity, R.id.select_delivery)
        click(ShadowDialog.getLatestDialog().findViewById<View>(R.id.ly_proceed_with_pickup))
        pay(activity, R.id.rl_show_wallet)
        orderNow(activity)
        assertEquals("Your wallet balance of ₦500.00 is short of the order total of ₦800.00", TestApp.promptText())
        assertTrue(orders(activity).isEmpty())
        assertFalse(CartManager.getSavedCart(activity).isEmpty())
    }

    @Test
    fun promoCodesKeepToTheirMinimumOrderCapRestaurantAndDates() {
        val activity = cart("ada.rules@example.com", "Chapman", "Pepper Soup")
        val lines = activity.findViewById<RecyclerView>(R.id.rcvCartItem)
        // Removing Chapman leaves Pepper Soup alone at ₦1800, under CHOP10's ₦3000 minimum.
        click(lines.getChildAt(rows(lines, R.id.tvItemName).indexOf("Chapman")).findViewById<View>(R.id.aImgDeleteCartItem))
        ok()
        // Each refused code shows its prompt and leaves the promo field empty. GRILL20 is refused
        // for this restaurant and OLDDEAL as expired.
        for ((code, refusal) in listOf(
            "CHOP10" to "This promo code needs an order of at least ₦3000.00",
            "GRILL20" to "This promo code does not apply to this restaurant",
            "OLDDEAL" to "This promo code has expired")) {
            promo(activity, code)
            assertEquals(refusal, TestApp.promptText())
            ok()
            assertEquals("", text(activity, R.id.edtPromoCode))
        }
        assertEquals(listOf("Pepper Soup"), rows(lines, R.id.tvItemName))
        val line = lines.getChildAt(0)
        // Two taps make three Pepper Soups at ₦5400. CHOP10 then applies, and the ₦5000.00 total
        // shows ₦400 taken off.
        click(line.findViewById<View>(R.id.tvPlus))
        click(line.findViewById<View>(R.id.tvPlus))
        promo(activity, "CHOP10")
        assertEquals("₦5000.00", text(activity, R.id.tvCartDiscountedTotal))
    }

    @Test
    fun aClosedRestaurantSendsTheUserBackFromTheCart() {
        val activity = TestApp.menu("ada.closed@example.com")
        click(TestApp.dish(activity, "Chapman")!!.findViewById<View>(R.id.tvAddToCart))
        val vendor = TestApp.server.store.first("vendors", "name", "Chop Corner 24/7")
        val hours = vendor.get("vendorTime")
        // An empty vendorTime array leaves the restaurant with no opening hours, so Place Order is
        // refused and the user is sent back to the menu. The old hours are put back in finally.
        vendor.add("vendorTime", com.google.gson.JsonArray())
        try {
            click(activity, R.id.btnPlaceOrder)
            idleUntil { TestApp.prompt() != null }
            assertEquals("The Restaurant is Closed, please try ordering when the Restaurant is Open", TestApp.promptText())
            ok()
            assertEquals(com.galrotix.dashboard.R.id.VenderDetailFragment, activity.navController.currentDestination!!.id)
            idleUntil { TestApp.dishes(activity).isNotEmpty() }
        } finally {
            vendor.add("vendorTime", hours)
        }
    }
}

/*
 * Robolectric tests of the wallet tab, each starting from the wallet helper. That helper seeds a
 * wallet record and two transactions for the signed-in customer, opens the tab and returns only
 * once both history rows are laid out. The tests then read balances and history from the views, or
 * drive the top-up sheet and check the payments table. That table should only receive a record
 * when the entered amount passes the sheet's checks.
 */
package com.galrotix.dashboard

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.mywallet.fragment.paymentfrag.PaymentBottomSheet
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.TestApp
import testutil.TestApp.click
import testutil.TestApp.idleUntil
import testutil.loadedDashboard

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * Read from TestApp.server on every use.
     */
    private val store get() = TestApp.server.store

    /** The customer's wallet with its balances and history, then the Wallet tab opened. */
    private fun wallet(email: String): HMDashboardActivity {
        val activity = TestApp.loadedDashboard(email)
        val id = activity.smartUser.userId
        val wallet = JsonObject()
        wallet.addProperty("user", id)
        // Balances are stored as doubles here, while transaction amounts below are stored as
        // integers.
        wallet.addProperty("mainBalance", 2500.0)
        wallet.addProperty("promoBalance", 300.0)
        store.insert("wallets", wallet)
        // One credit and one debit, with the debit's timestamp the later one, so newest-first
        // order puts the debit row on top.
        for ((type, amount, at) in listOf(Triple("credit", 3000, "2026-01-02T10:00:00.000Z"), Triple("debit", 500, "2026-01-03T12:30:00.000Z"))) {
            val transaction = JsonObject()
            transaction.addProperty("user", id)
            transaction.addProperty("amount", amount)
            transaction.addProperty("transactionType", type)
            transaction.addProperty("createdAt", at)
            store.insert("transactions", transaction)
        }
        click(activity, R.id.tab_my_wallet)
        // Every test that uses this helper starts with both history rows on screen.
        idleUntil { activity.findViewById<RecyclerView>(R.id.rv_trans_log).childCount == 2 }
        return activity
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun walletShowsBalancesAndHistoryNewestFirst() {
        val activity = wallet("ada.wallet@example.com")
        assertEquals(R.id.walletMainFragment, activity.navController.currentDestination!!.id)
        // The name is expected with a trailing space after it.
        assertEquals("Ada Lovelace ", text(activity.window.decorView, R.id.tv_user_name))
        assertEquals(store.byId("customers", activity.smartUser.userId).get("phone").asString, text(activity.window.decorView, R.id.tv_mobile_number))
        // A balance of 2500.0 should be shown as "₦2500", with no decimals.
        assertEquals("₦2500", text(activity.window.decorView, R.id.tv_bal_main))
        assertEquals("₦300", text(activity.window.decorView, R.id.tv_bal_promo))
        val rows = activity.findViewById<RecyclerView>(R.id.rv_trans_log)
        // Each row is joined as purpose, amount and date. A credit shows as Wallet Deposit and a
        // debit as Wallet Debit. The ISO timestamp is shown as date and time separated by a space,
        // without the T, the milliseconds or the Z.
        assertEquals(listOf("Wallet Debit ₦500 2026-01-03 12:30:00", "Wallet Deposit ₦3000 2026-01-02 10:00:00"), (0..1).map {
            val row = rows.getChildAt(it)
            text(row, R.id.tv_purpose) + " " + text(row, R.id.tv_amount_main) + " " + text(row, R.id.tv_date)
        })
    }

    @Test
    fun topUpOpensThePaymentPageWhichLeavesTheBalanceUnpaid() {
        val activity = wallet("ada.topup@example.com")
        click(activity, R.id.btn_top_up)
        val sheet = ShadowDialog.getLatestDialog()
        sheet.findViewById<EditText>(R.id.et_deposit_amount_main).setText("1500")
        click(sheet.findViewById<View>(R.id.btn_proceed_to_web_view))
        val screens = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        // The payment page is a fragment tagged "TAG" in the nav host's child manager. Waiting for
        // it also means the payment record lookup below runs after the request was made.
        idleUntil { screens.findFragmentByTag("TAG") != null }

        val payment = store.first("payments", "customerId", activity.smartUser.userId)
        // An entry of 1500 should be stored as 150000, one hundred times the whole amount typed,
        // and the payment starts UNPAID.
        assertEquals(150000, payment.get("amount").asInt)
        assertEquals("UNPAID", payment.get("status").asString)
        val page = screens.findFragmentByTag("TAG") as PaymentBottomSheet
        // The page's WebView should load the server's paymentPage with this payment's reference as
        // the query value.
        assertEquals("http://127.0.0.1:8181/paymentPage?reference=" + payment.get("reference").asString,
                shadowOf(page.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // Closing the page removes the fragment with no idle in between. Since nothing was paid,
        // the main balance stays at 2500.0.
        click(page.requireView().findViewById<View>(R.id.btn_close_payment))
        assertNull(screens.findFragmentByTag("TAG"))
        assertEquals(2500.0, store.first("wallets", "user", activity.smartUser.userId).get("mainBalance").asDouble, 0.0)
    }

    @Test
    fun topUpNeedsAWholeAmount() {
        val activity = wallet("ada.amount@example.com")
        click(activity, R.id.btn_top_up)
        val sheet = ShadowDialog.getLatestDialog()
        val amount = sheet.findViewById<EditText>(R.id.et_deposit_amount_main)
        // A blank amount does nothing visible: the sheet stays open and no prompt is checked.
        amount.setText("  ")
        click(sheet.findViewById<View>(R.id.btn_proceed_to_web_view))
        assertEquals(true, sheet.isShowing)
        // A decimal amount such as 12.50 should be refused with a prompt, and no payment record is
        // created for this customer.
        amount.setText("12.50")
        click(sheet.findViewById<View>(R.id.btn_proceed_to_web_view))
        idleUntil { TestApp.prompt() != null }
        assertEquals("Please enter an amount in whole naira", TestApp.promptText())
        assertFalse(store.table("payments").any { it.get("customerId").asString == activity.smartUser.userId })
    }
}

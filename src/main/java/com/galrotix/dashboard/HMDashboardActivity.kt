/*
 * Hosts the dashboard's navigation graph together with the drawer, the toolbar and a five-tab
 * bottom bar, and serves as the callback for the dashboard, account, search, map-search and
 * checkout screens. onCreate builds one set of Retrofit services carrying the user's token, and
 * screens later fetch these through the api callbacks. The screens' integer commands all go to
 * hostCommand, which retitles the toolbar, swaps the menu or back icon, refreshes the cart bar or
 * resets the tab colours. Checkout adds two commands of its own that leave the checkout graph for
 * a restaurant menu or an order.
 */
package com.galrotix.dashboard

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.fragment.MyAccountCallback
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.fragment.MyCheckoutCallback
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.fragment.MyDashboardCallback
import com.galrotix.mapsearch.MyMapSearchCallback
import com.galrotix.mapsearch.api.MyMapSearchApi
import com.galrotix.navigationdrawer.BaseActivity
import com.galrotix.search.SearchCallback
import com.galrotix.search.api.SearchApi
import com.github.galnotro.retrofit.network.RetrofitHendler
import modularization.libraries.actions.Actions
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager

/**
 * The dashboard: drawer, toolbar, bottom bar and the screens of the dashboard graph, whose
 * commands it carries out and to which it hands the APIs.
 */
class HMDashboardActivity : BaseActivity(), MyDashboardCallback, MyAccountCallback, SearchCallback, MyMapSearchCallback, MyCheckoutCallback {
    /**
     * These are set in onCreate; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var dashboardApi: DashboardApi
    lateinit var searchApi: SearchApi
    lateinit var myMapSearchApi: MyMapSearchApi
    lateinit var myAccountApi: MyAccountApi
    lateinit var myCheckoutApi: MyCheckoutApi

    /**
     * Each triple holds the icon view id, the label view id and the icon drawable; delectBottamBar
     * walks all five entries.
     */
    private val tabs = listOf(
        Triple(R.id.tab_home_icon, R.id.atvtHome, R.drawable.ic_bottom_bar_home),
        Triple(R.id.tab_search_icon, R.id.atvtSearch, R.drawable.ic_bottom_bar_search),
        Triple(R.id.tab_order_icon, R.id.atvtOrder, R.drawable.ic_bottom_bar_notes),
        Triple(R.id.tab_my_account_icon, R.id.atvtAccount, R.drawable.ic_bottom_bar_user),
        Triple(R.id.tab_my_wallet_icon, R.id.atvtWallet, R.drawable.wallet_icon)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so it is already in place while the base activity's
        // onCreate runs.
        myInterface = DashboardSectionClickListener(this)
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // An unchecked as-cast, which throws if the view at nav_host_fragment is missing or is not
        // a NavHostFragment.
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        // All five services come from the same handler instance, after the user's token has been
        // set on it.
        retrofitHendler = RetrofitHendler.getInstance()
        retrofitHendler.setToken(smartUser.authToken)
        dashboardApi = retrofitHendler.createService(DashboardApi::class.java)
        searchApi = retrofitHendler.createService(SearchApi::class.java)
        myMapSearchApi = retrofitHendler.createService(MyMapSearchApi::class.java)
        myAccountApi = retrofitHendler.createService(MyAccountApi::class.java)
        myCheckoutApi = retrofitHendler.createService(MyCheckoutApi::class.java)

        findViewById<View>(R.id.tab_home).setOnClickListener(BottomBarHomeClickListener(this))
        findViewById<View>(R.id.tab_search).setOnClickListener(BottomBarSearchClickListener(this))
        findViewById<View>(R.id.tab_order).setOnClickListener(BottomBarOrderClickListener(this))
        findViewById<View>(R.id.tab_my_account).setOnClickListener(BottomBarAccountClickListener(this))
        findViewById<View>(R.id.tab_my_wallet).setOnClickListener(WalletTabClickListener(this))
        img_back_nav_header_menu.setOnClickListener { drawerLayout.closeDrawers() }
        btnPlaceOrder.setOnClickListener { goToOrderCart() }
        findViewById<View>(R.id.notification_bell).setOnClickListener { navController.navigate(R.id.NotificationListFragment) }

        // Any user type other than exactly "CUSTOMER", null included, counts as a guest, and only
        // guests see the become-member button.
        val isGuest = "CUSTOMER" != UserSessionManager.getUserType(smartUser)
        updateMenuList(isGuest)
        mbtBecomemember.visibility = if (isGuest) View.VISIBLE else View.GONE
        mbtBecomemember.setOnClickListener {
            // The logout screen opens only when logout returns true.
            if (UserSessionManager.logout(this)) startActivity(Actions.openLogoutIntent(this))
        }
        selectHomeTab()

        // An extra "goTo" equal to "Order" fires the order tab's click listener, just as a user
        // tap would.
        if (intent.getStringExtra("goTo") == "Order") findViewById<View>(R.id.tab_order).performClick()
    }

    /** Deselects the bottom bar: every tab's icon and label back to grey. */
    fun delectBottamBar() {
        // Each triple is destructured into icon id, label id and drawable, and the icon and label
        // are both greyed.
        for ((icon, label, drawable) in tabs) {
            findViewById<ImageView>(icon).setImageDrawable(drawableTintColor(drawable, R.color.tabUnselected))
            findViewById<TextView>(label).setTextColor(ContextCompat.getColor(this, R.color.tabUnselected))
        }
    }

    /** A copy of the drawable in the given colour. */
    fun drawableTintColor(drawableRes: Int, colorRes: Int): Drawable =
        DrawableCompat.wrap(ContextCompat.getDrawable(this, drawableRes)!!.mutate()).also {
            DrawableCompat.setTint(it, ContextCompat.getColor(this, colorRes))
        }

    /** Opens the cart. */
    fun goToOrderCart() {
        // Navigates by the deep-link URI in Actions.checkoutUri, not by a destination id.
        navController.navigate(Uri.parse(Actions.checkoutUri))
    }

    private fun selectHomeTab() {
        // Greys every tab first and then re-colours home, so home is the only tab left
        // highlighted.
        delectBottamBar()
        findViewById<ImageView>(R.id.tab_home_icon).setImageDrawable(drawableTintColor(R.drawable.ic_bottom_bar_home, R.color.colorVectorIcon))
        findViewById<TextView>(R.id.atvtHome).setTextColor(ContextCompat.getColor(this, R.color.colorVectorIcon))
    }

    /**
     * The screens' commands: 1 title, 2 menu or back button, 3 place-order bar, 5 home tab
     * selected, 7 back to the dashboard (an address was chosen on the map).
     */
    private fun hostCommand(command: Int, value: String) {
        // Command numbers not listed here, such as 4 and 6, do nothing.
        when (command) {
            1 -> toolbar.findViewById<TextView>(R.id.toolbar_title).text = value
            2 -> {
                // home is captured when the command runs, so the listener keeps its behaviour
                // (open the drawer or go Back) until command 2 is sent again after the destination
                // changes.
                val home = navController.currentDestination?.id == R.id.DashboardFragment
                val toggle = toolbar.findViewById<ImageView>(R.id.img_back_toggle_menu)
                toggle.setImageResource(if (home) R.drawable.ic_menu else R.drawable.ic_back_button)
                toggle.setOnClickListener { if (home) drawerLayout.openDrawer(GravityCompat.START) else onBackPressed() }
            }
            3 -> {
                // The cart is reread on every command 3, so the total follows the latest
                // CartManager contents.
                cartItems = CartManager.getCurrentCart()
                val onMenu = navController.currentDestination?.id == R.id.VenderDetailFragment
                // The bar shows only on VenderDetailFragment with a non-empty cart; the total is
                // still computed while the bar is hidden.
                linPlaceOrder.visibility = if (onMenu && cartItems.isNotEmpty()) View.VISIBLE else View.GONE
                var total = 0.0
                // Example: an item at 5.0 with quantity 2, plus one extra at 1.5 with quantity 2,
                // adds 10.0 + 3.0 = 13.0.
                for (item in cartItems.values) {
                    total += item.price * item.quantity
                    for (extra in item.menuExtra) total += extra.price * extra.quantity
                }
                tvCartTotal.text = getString(R.string.cart_total, total)
            }
            5 -> selectHomeTab()
            // Reuses the home tab's click listener with a null view, so the code path matches a
            // tap on the home tab.
            7 -> BottomBarHomeClickListener(this).onClick(null)
        }
    }

    /** Contact Us → WhatsApp (request 300): once the contacts permission is granted, a chat with support. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 300 with RESULT_OK opens a WhatsApp chat with the number in
        // support_whatsapp_number; any other result is ignored.
        if (requestCode == 300 && resultCode == RESULT_OK)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + getString(R.string.support_whatsapp_number))))
    }

    /**
     * Every screen callback routes into hostCommand using the same command numbers.
     */
    override fun myDashboardCallback(command: Int, value: String) = hostCommand(command, value)

    override fun myDashboardApiCallBack(): DashboardApi = dashboardApi

    override fun retrofitHendlerCallBack(): RetrofitHendler = retrofitHendler

    /**
     * searchFragment is not used; only command and value are passed on.
     */
    override fun mySearchCallback(command: Int, value: String, searchFragment: Fragment) = hostCommand(command, value)

    override fun apiSearchCallBack(): SearchApi = searchApi

    override fun myMapsearchCallback(command: Int, value: String) = hostCommand(command, value)

    override fun apiMapsearchCallBack(): MyMapSearchApi = myMapSearchApi

    override fun myAccountCallback(command: Int, value: String) = hostCommand(command, value)

    override fun apiCallBack(): MyAccountApi = myAccountApi

    /** The cart's commands: 4 back to the restaurant's menu (its vendor id), 5 the placed order (its id). */
    override fun myCheckoutCallback(position: Int, value: String) {
        // Here 5 means a placed order, not the home-tab command that hostCommand gives 5; every
        // other value falls through to hostCommand.
        when (position) {
            4 -> {
                // Pops the checkout graph inclusively before the deep link, so Back from the menu
                // does not return to the cart.
                navController.popBackStack(R.id.checkout_graph, true)
                navController.navigate(Uri.parse("venderDetail://venderDetail/$value"))
            }
            5 -> {
                navController.popBackStack(R.id.checkout_graph, true)
                // Removes the checkout graph the same way, then opens the order detail with
                // screenName=cart and the order id in the query.
                navController.navigate(Uri.parse("myOrderDetail://myOrderDetail/?screenName=cart&orderID={$value}"))
            }
            else -> hostCommand(position, value)
        }
    }

    override fun apiCheckoutCallBack(): MyCheckoutApi = myCheckoutApi
}

/*
 * Builds a shared activity shell with a toolbar, a left navigation drawer of expandable menu
 * sections, a bottom bar, an order strip and a notification badge. onCreate inflates the layout,
 * binds the views, fills the drawer adapter with the member menu, and then fills the drawer header
 * from the session user. The badge count is read from the session at start-up and refreshed by a
 * local broadcast, whose receiver is registered in onCreate and unregistered in onDestroy.
 * updateMenuList swaps the drawer sections between the guest and member lists, and the back key
 * closes an open drawer before leaving the screen.
 */
package com.galrotix.navigationdrawer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.util.ImageUtil
import com.galrotix.navigationdrawer.headerrecycler.ExpandableContactsSection
import com.galrotix.navigationdrawer.modulhelper.memberMenuList
import com.galrotix.navigationdrawer.modulhelper.menuGestList
import com.google.android.material.button.MaterialButton
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartItem
import studios.codelight.smartloginlibrary.users.SmartUser

open class BaseActivity : AppCompatActivity() {
    lateinit var toolbar: Toolbar
    lateinit var drawerLayout: DrawerLayout
    lateinit var sectionedAdapter: SectionedRecyclerViewAdapter

    lateinit var tv_LeftMenuHeaderName: TextView
    lateinit var tv_LeftMenuHeaderEmail: TextView
    lateinit var imgLeftMenuHeaderProfile: ImageView
    lateinit var mbtBecomemember: MaterialButton
    lateinit var img_back_nav_header_menu: AppCompatImageView
    /**
     * Click handler passed to every ExpandableContactsSection built in onCreate and
     * updateMenuList. As a lateinit, it must be assigned before those calls read it.
     */
    lateinit var myInterface: ExpandableContactsSection.ClickListener
    lateinit var bottomNavigationBar: LinearLayoutCompat
    lateinit var tvCartTotal: AppCompatTextView
    lateinit var btnPlaceOrder: AppCompatTextView
    lateinit var linPlaceOrder: LinearLayoutCompat
    lateinit var cartItems: HashMap<String, CartItem>
    lateinit var smartUser: SmartUser
    lateinit var navController: NavController


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_main_layout)
        toolbar = findViewById(R.id.nav_toolbar)
        drawerLayout = findViewById(R.id.drawerLayout)
        tv_LeftMenuHeaderName = findViewById(R.id.tv_LeftMenuHeaderName)
        tv_LeftMenuHeaderEmail = findViewById(R.id.tv_LeftMenuHeaderEmail)
        imgLeftMenuHeaderProfile = findViewById(R.id.imgLeftMenuHeaderProfile)
        mbtBecomemember = findViewById(R.id.mbtBecomemember)
        img_back_nav_header_menu = findViewById(R.id.img_back_nav_header_menu)

        linPlaceOrder = findViewById(R.id.linPlaceOrder)
        tvCartTotal = findViewById(R.id.tvCartTotal)
        btnPlaceOrder = findViewById(R.id.btnPlaceOrder)

        // One adapter instance is kept in a field so that updateMenuList can clear and refill the
        // same list shown in the drawer.
        sectionedAdapter = SectionedRecyclerViewAdapter()
        //add dynamic values
        for ((header, items) in memberMenuList()) {
            // The drawer always starts with the member menu. Guest users only get their list after
            // an explicit updateMenuList(true).
            sectionedAdapter.addSection(ExpandableContactsSection(header, items, myInterface))
        }

        with(findViewById<RecyclerView>(R.id.list_view_inside_nav)) {
            layoutManager = LinearLayoutManager(this@BaseActivity, RecyclerView.VERTICAL, false)
            adapter = sectionedAdapter
        }

        // The toolbar becomes the action bar only after all views are bound. setNavHeader runs
        // after the adapter is attached, so the header text and image are the last things filled
        // in.
        setSupportActionBar(toolbar)
        setupBottomBar()


        // The drawer opens from the toolbar's own image button rather than from an action-bar
        // toggle, always on the start side.
        val imageView = toolbar.findViewById<ImageView>(R.id.img_back_toggle_menu)
        imageView.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)

        }
        setNavHeader()

        LocalBroadcastManager.getInstance(this).registerReceiver(
            mMessageReceiver,
            IntentFilter("custom-event-name")
        )

        //Get Notify Count from session
        val notifyCount = UserSessionManager.getNotifySession(applicationContext)
        // A count of 0 or less hides the badge and resets its text to "0". A count of 3 shows the
        // badge with "3".
        if (notifyCount > 0) {
            findViewById<TextView>(R.id.badge_textView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.badge_textView).text = notifyCount.toString()
        } else {
            findViewById<TextView>(R.id.badge_textView).visibility = View.GONE
            findViewById<TextView>(R.id.badge_textView).text = "0"
        }
    }

    /**
     * Handles the local "custom-event-name" broadcast. If the notifyCount extra is missing it
     * defaults to 0, which hides the badge under the same rule used in onCreate.
     */
    private val mMessageReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val notifyCount = intent.getIntExtra("notifyCount", 0)
            Log.d("receiver", "Got notifyCount: $notifyCount")

            if (notifyCount > 0) {
                findViewById<TextView>(R.id.badge_textView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.badge_textView).text = notifyCount.toString()
            } else {
                findViewById<TextView>(R.id.badge_textView).visibility = View.GONE
                findViewById<TextView>(R.id.badge_textView).text = "0"
            }
        }
    }

    override fun onDestroy() {
        // Unregistering here stops the receiver from updating the badge once the activity is being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver)
        super.onDestroy()
    }

    /**
     * All sections are removed first, so repeated calls replace the menu instead of appending to
     * it. true loads the guest list and false loads the member list.
     */
    fun updateMenuList(isGuest: Boolean) {
        sectionedAdapter.removeAllSections()
        if (isGuest) {
            for ((headerGuest, items) in menuGestList()) {
                val expandableContactsSection =
                    ExpandableContactsSection(headerGuest, items, myInterface)
                sectionedAdapter.addSection(expandableContactsSection)
            }
        } else {

            for ((header, items) in memberMenuList()) {
                sectionedAdapter.addSection(ExpandableContactsSection(header, items, myInterface))
            }
        }
    }

    override fun onBackPressed() {
        // When the drawer is open, a back press only closes it. A second back press reaches the
        // default handling.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            super.onBackPressed()
        }
    }


    private fun setupBottomBar() {
        // Only binds the bottom bar view; no listeners are attached in this method.
        bottomNavigationBar = findViewById(R.id.tabbar)
    }

    /**
     * Open so subclasses can change how the header is filled. The name is first and last name
     * joined by one space, so "Ann" and "Lee" give "Ann Lee".
     */
    open fun setNavHeader() {
        smartUser = UserSessionManager.getCurrentUser(this)
        tv_LeftMenuHeaderName.text = smartUser.firstName.plus(" ").plus(smartUser.lastName)
        tv_LeftMenuHeaderEmail.text = smartUser.email

        // The user type is compared without regard to case, so "guest" and "Guest" also count as a
        // guest.
        if (smartUser.userType.equals("GUEST",true)){
            ImageUtil.loadImageGuest(R.drawable.add_logo, this, imgLeftMenuHeaderProfile)
        } else {
            // A member with a null or empty profile image gets the same placeholder drawable as a
            // guest.
            if (smartUser.profileImage != null && smartUser.profileImage.length > 0) {
                ImageUtil.loadImage(smartUser.profileImage, this, imgLeftMenuHeaderProfile)
            } else {
                ImageUtil.loadImageGuest(R.drawable.add_logo, this, imgLeftMenuHeaderProfile)
            }
        }

    }


}

package com.galrotix.dashboard

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp
import testutil.TestApp.idleUntil
import testutil.dashboard

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    @Test
    fun homeShowsNearbyRestaurantsBannersAndCategories() {
        val activity = TestApp.dashboard("ada.home@example.com")
        val list = activity.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        println(TestApp.screen(activity))
        assertEquals(4, list.adapter!!.itemCount)
    }
}

/*
 * Robolectric test of the place search screen, reached by navigating the dashboard's NavController
 * straight to PlaceAPIFragment. Typing a query fills the AutoCompleteTextView's adapter, and
 * picking the suggestion completes the field with the full address and writes the name, address
 * and coordinates into the response view.
 */
package com.galrotix.dashboard

import android.widget.AutoCompleteTextView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp
import testutil.TestApp.idleUntil
import testutil.loadedDashboard
import testutil.title

@RunWith(RobolectricTestRunner::class)
class PlaceSearchTest {

    @Test
    fun placeSearchSuggestsPlacesAndShowsThePickedOne() {
        val activity = TestApp.loadedDashboard("ada.places@example.com")
        activity.navController.navigate(R.id.PlaceAPIFragment)
        TestApp.idle()
        assertEquals("Search a place", TestApp.title(activity))
        val auto = activity.findViewById<AutoCompleteTextView>(R.id.auto)
        auto.requestFocus()
        auto.setText("herbert")
        TestApp.idle()
        // Showing the drop-down makes the adapter's suggestions available; exactly one is expected
        // for this query.
        auto.showDropDown()
        assertEquals(1, auto.adapter.count)
        TestApp.idle()
        auto.listSelection = 0
        auto.performCompletion()
        // The response text is filled after the pick completes, so the test waits for it before
        // comparing the three lines.
        idleUntil { activity.findViewById<TextView>(R.id.response).text.isNotEmpty() }
        assertEquals("Herbert Macaulay Way\nHerbert Macaulay Way, Yaba, Lagos, Nigeria\n   lat/lng: (6.5095,3.3711)",
                activity.findViewById<TextView>(R.id.response).text.toString())
        assertEquals("Herbert Macaulay Way, Yaba, Lagos, Nigeria", auto.text.toString())
    }
}

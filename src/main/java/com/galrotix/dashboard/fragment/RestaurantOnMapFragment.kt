/*
 * Shows one restaurant, passed in the fragment arguments under "restaurant", as a marker on a
 * Google Map and displays its address in a text view. onCreateView inflates the layout and reports
 * a title to the host activity. onViewCreated reads the current session user and the restaurant,
 * then asks the child SupportMapFragment for its map asynchronously. onMapReady stores the map and
 * calls setStartLocation, which replaces any earlier marker and centers the camera on the
 * restaurant. The map is requested only after restaurant is assigned, so onMapReady can read it.
 */
package com.galrotix.dashboard.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.galrotix.dashboard.R
import com.galrotix.dashboard.model.venderdetail.Restaurant
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.textview.MaterialTextView

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class RestaurantOnMapFragment : Fragment(),OnMapReadyCallback {
    /**
     * Filled from UserSessionManager in onViewCreated.
     */
    lateinit var smartUser:SmartUser
    lateinit var myDashboardCallback: MyDashboardCallback
    lateinit var restaurant: Restaurant
    lateinit var myView:View
    /**
     * Holds the marker currently on the map, so setStartLocation can remove it before adding
     * another and keep at most one.
     */
    private var startMarker: Marker? = null
    /**
     * Assigned only in onMapReady; setStartLocation relies on it being set first.
     */
    private lateinit var googleMap: GoogleMap
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_restaurant_on_map, container, false)
        // The host activity must implement MyDashboardCallback, or this cast throws
        // ClassCastException.
        myDashboardCallback= activity!! as MyDashboardCallback
        myDashboardCallback.myDashboardCallback(1,"Restaurant Locator")
        myDashboardCallback.myDashboardCallback(2,"Control home menu or back button")
        myDashboardCallback.myDashboardCallback(3,"Gone the place order view")
        myView=view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        smartUser = UserSessionManager.getCurrentUser(activity)
        // Both !! operators throw if the arguments bundle is missing or has no "restaurant"
        // parcelable, so the caller must supply it.
        restaurant = arguments!!.getParcelable("restaurant")!!
        val location:MaterialTextView=myView.findViewById(R.id.mtvlocation)
        location.text=restaurant.address

        // The map is a child fragment found by its layout id; if the lookup yields null,
        // getMapAsync is skipped and no marker appears.
        val mapFragment =
            childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    /**
     * A null map skips everything, leaving googleMap unassigned and the map without a marker.
     */
    override fun onMapReady(map: GoogleMap?) {
        if (map != null) {
            googleMap = map
            val lat=restaurant.latitude
            val lng=restaurant.longitude
            val name=restaurant.name
            val address=restaurant.address
            setStartLocation(lat,lng,name,address)
        }
    }
    /**
     * The marker title shows the address, and the marker and camera share one LatLng built from
     * lat and lng.
     */
    private fun setStartLocation(lat: Double, lng: Double, name: String?,address: String?) {
        // The placeholder drawable is decoded at its resource size and used directly as the marker
        // icon.
        val anImage: Bitmap = BitmapFactory.decodeResource(
            this.resources, R.drawable.restaurant_placeholder)
        val bitmapResized: BitmapDescriptor = BitmapDescriptorFactory.fromBitmap(anImage)
        if ((startMarker != null)) {
            startMarker!!.remove()
        }
        startMarker = googleMap.addMarker(
            MarkerOptions().position(LatLng(lat, lng))
                .title(address)
                .icon(bitmapResized)
        )
        // A zoom level of 17 frames the marker at close street scale.
        val cameraPosition: CameraPosition = CameraPosition.Builder()
            .target(LatLng(lat, lng))
            .zoom(17f).build()

        // moveCamera jumps straight to the position, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }
    private fun getMarkerIconFromDrawable(drawable: Drawable): BitmapDescriptor {
        val canvas = Canvas()
        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        canvas.setBitmap(bitmap)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}

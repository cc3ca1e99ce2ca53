/*
 * Loads nearby vendors, categories and offers for one location and shows them as a list or as map
 * markers, with cart, favourite, banner-offer and version-check actions around them. onViewCreated
 * picks the location (the saved delivery address, the device's last location, or a hand-off to
 * ShareYourLocationActivity) and passes it to dashboard. dashboard runs the version check, then
 * enqueues the vendor request, whose reply goes to DashboardVendorCallback. The vendor lists
 * belong to the fragment and are changed in place, so the list object handed to
 * NearbyVenderAdapter is always the one being modified. onMapReady must create the marker manager
 * before createNetworkMarkers can draw, and onStop cancels most stored calls and stops the offer
 * auto-scroll.
 */
package com.galrotix.dashboard.fragment

import android.Manifest
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.Volley
import com.ecommerce.myaccount.favorite.fav.DoFavUnFav
import com.galrotix.dashboard.HMDashboardActivity
import com.galrotix.dashboard.R
import com.galrotix.dashboard.ShareYourLocationActivity
import com.galrotix.dashboard.adapter.HappyOfferAdapter
import com.galrotix.dashboard.adapter.NearbyVenderAdapter
import com.galrotix.dashboard.adapter.VenderCategoryTypeAdapter
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.model.bannerofferrestauranslist.BannerOfferListResponse
import com.galrotix.dashboard.model.devicepush.DevicePushResponse
import com.galrotix.dashboard.model.vender.BannerData
import com.galrotix.dashboard.model.vender.CategoryData
import com.galrotix.dashboard.model.vender.VenderData
import com.galrotix.dashboard.model.vender.Vendor
import com.galrotix.dashboard.model.versioncontrol.VersionModel
import com.galrotix.dashboard.util.ItemHorizontalDecoration
import com.galrotix.dashboard.util.ItemVerticalDecoration
import com.galrotix.mapsearch.DeliveryAddressManager
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.marker.CustomInfoWindowGoogleMap
import com.galrotix.mapsearch.marker.MarkerManager
import com.galrotix.mapsearch.marker.NetworkMarker
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.location.LocationProvider
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import java.io.IOException
import java.net.SocketTimeoutException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * The host activity must implement MyDashboardCallback, because onCreateView casts to it and takes
 * the API and the RetrofitHendler from it. The restaurant-picking flows also use that activity as
 * the Context for prompts.
 */
class DashboardFragment : Fragment(), OnMapReadyCallback {
    /**
     * hasPermissions must find both of these granted before onViewCreated uses the device location
     * or onMapReady enables the my-location layer.
     */
    private val permission =
            arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            )
    /**
     * List shown by NearbyVenderAdapter and turned into markers. The pickup toggle changes it only
     * with clear and addAll, so it stays the same object that was passed to the adapter.
     */
    lateinit var vendors: ArrayList<Vendor>
    /**
     * Full vendor set that the pickup toggle restores when the pickup-only filter is switched off.
     */
    lateinit var vendorsForReset: ArrayList<Vendor>
    /**
     * Categories given to VenderCategoryTypeAdapter. onCustomClick indexes this list by adapter
     * position, so the adapter's order and this list's order must match.
     */
    lateinit var categories: ArrayList<CategoryData>
    lateinit var nearbyVenderAdapter: NearbyVenderAdapter
    lateinit var venderCategoryTypeAdapter: VenderCategoryTypeAdapter
    /**
     * Vendor set that replaces the shown list when the user accepts the pickup-only prompt.
     */
    lateinit var vendorsPickupOnly: ArrayList<Vendor>


    var layoutManagerStoreFilter: LinearLayoutManager? = null
    /**
     * Assigned only in onMapReady. Reading it before the map is ready throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var googleMap: GoogleMap
    /**
     * Bounds that cover the last non-empty vendor set drawn by createNetworkMarkers. Stays null
     * until one has been drawn.
     */
    internal var mLatLngBounds: LatLngBounds? = null
    internal lateinit var mapFragment: SupportMapFragment
    /**
     * Created once in onViewCreated and kept when the view is recreated. onMapReady unwraps it
     * with !!, so it must exist by the time the map is ready.
     */
    private var imageLoader: ImageLoader? = null
    /**
     * Null until onMapReady. createNetworkMarkers uses !! on it for a non-empty list, so markers
     * can only be drawn once the map is ready.
     */
    internal var networkMarkerManager: MarkerManager<NetworkMarker>? = null
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the offer-row
     * auto-scroll loop.
     */
    var handler = Handler()
    /**
     * Current auto-scroll loop. dashboard and onStop remove it from handler so that the offer row
     * stops moving.
     */
    var runnable: Runnable? = null
    lateinit var myDashboardCallback: MyDashboardCallback
    lateinit var myDashboardApi: DashboardApi
    lateinit var retrofitHendler: RetrofitHendler
    /**
     * Read in onViewCreated from DeliveryAddressStoreManager; null when no address has been
     * stored.
     */
    var selectedDeliveryAddress: Addres? = null
    /**
     * Reused list: createNetworkMarkers clears it and refills it on each redraw.
     */
    var networkMarkers: ArrayList<NetworkMarker> = ArrayList()
    var happyOfferAdapter: HappyOfferAdapter? = null
    /**
     * True while the full list is shown, so the next tap on ll_pickup offers the pickup-only list.
     * False while the filtered list is shown, so the next tap offers to restore everything.
     */
    var isPickupOnly = true
    lateinit var happyOffersClone: ArrayList<BannerData>
    /**
     * Category id sent with every dashboard request. It stays "1" unless other code changes it.
     */
    var selectedCategoryId: String = "1"
    lateinit var smartUser: SmartUser

    /**
     * Restaurant saved in the cart; restaurantClicked reloads it on each tap.
     */
    internal var cartRestaurant: CartRestaurant? = null

    /**
     * Pending calls are kept so that onStop can cancel them. getVersion also reads callVenderData
     * to decide whether it should hide the loader.
     */
    private var callVenderData: Call<VenderData>? = null
    private var callDoFavUnFav: Call<DoFavUnFav>? = null
    private var callBannerVendorListSearchData: Call<BannerOfferListResponse>? = null
    private var callDevicePush: Call<DevicePushResponse>? = null
    private var callVersion: Call<VersionModel>? = null
    /**
     * Coordinates recorded by saveDeliveryAddress; empty until a location has been saved through
     * it.
     */
    var latUsedForCategory = ""
    var lngUsedForCategory = ""
    /**
     * Sort key passed to every dashboard request from this fragment.
     */
    var valueSortBy: String = "DISTANCE"


    /**
     * The lists are created per fragment instance rather than per view. They keep their contents
     * when the view is recreated, and they exist before onViewCreated builds adapters on them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vendors = ArrayList()
        happyOffersClone = ArrayList()
        categories = ArrayList()
        vendorsForReset = ArrayList()
        vendorsPickupOnly = ArrayList()
    }

    lateinit var myView: View
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Keeps the soft keyboard hidden whenever this window takes focus; activity!! requires the
        // fragment to be attached.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        val view = inflater.inflate(R.layout.fragment_dashboard, container, false)
        myView = view
        // The map is a child fragment inside this layout. getMapAsync reports to onMapReady later,
        // and the map's view starts hidden so the vendor list is what shows first.
        mapFragment =
                childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        mapFragment.view?.visibility = View.GONE
        smartUser = UserSessionManager.getCurrentUser(activity)
        // The cast throws ClassCastException if the host does not implement MyDashboardCallback.
        // What the two numbered notices do is decided by the activity.
        myDashboardCallback = activity!! as MyDashboardCallback
        myDashboardCallback.myDashboardCallback(2, "Control home menu or back button ")
        myDashboardCallback.myDashboardCallback(3, "Gone the place order view")
        // The API and the connectivity helper come from the activity rather than being built here,
        // and every request in this fragment goes through them.
        myDashboardApi = myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler = myDashboardCallback.retrofitHendlerCallBack()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GeneralUtil.hideKeyboard(activity!!, view)
        // Built only once per fragment instance. With NoImageCache every bitmap lookup misses, so
        // each image is requested through the Volley queue.
        if (imageLoader == null) {
            val queue = Volley.newRequestQueue(activity!!)
            val imageCache: ImageLoader.ImageCache = NoImageCache()
            imageLoader = ImageLoader(queue, imageCache)
        }
        // Category row: nested scrolling is off, the size is not fixed, the layout is horizontal
        // and items get item_category_offset spacing.
        requireView().findViewById<RecyclerView>(R.id.rcv_dish_category_list).isNestedScrollingEnabled =
                false
        requireView().findViewById<RecyclerView>(R.id.rcv_dish_category_list).setHasFixedSize(false)
        val horizontalItemDecoration = ItemHorizontalDecoration(
                context!!, R.dimen.item_category_offset
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_dish_category_list)
                .addItemDecoration(horizontalItemDecoration)
        requireView().findViewById<RecyclerView>(R.id.rcv_dish_category_list).layoutManager =
                LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        // Horizontal manager for the offer row, which autoScroll later moves with scrollBy.
        layoutManagerStoreFilter = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rcv_happy_offer_list).layoutManager =
                layoutManagerStoreFilter
        val horizontallItemDecoration = ItemHorizontalDecoration(
                context!!, R.dimen.item_offer_offset
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_happy_offer_list)
                .addItemDecoration(horizontallItemDecoration)

        // Vertical vendor list with item_vender_offset spacing between entries.
        requireView().findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).layoutManager =
                LinearLayoutManager(activity)
        val verticallItemDecoration = ItemVerticalDecoration(
                context!!, R.dimen.item_vender_offset
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
                .addItemDecoration(verticallItemDecoration)

        venderCategoryTypeAdapter = VenderCategoryTypeAdapter(object :
                VenderCategoryTypeAdapter.MyInterface {
            override fun onLoadMore() {

            }

            override fun onCustomClick(position: Int, catId: String?) {
                val search =
                        "category://list/?screenName=${categories[position].categoryName}&ID=${categories[position]._id}"
                findNavController().navigate(Uri.parse(search))
            }
        }, categories)
        requireView().findViewById<RecyclerView>(R.id.rcv_dish_category_list).adapter =
                venderCategoryTypeAdapter


        // The adapter receives the same vendors object that the pickup toggle and favourite
        // updates change before calling notifyDataSetChanged.
        nearbyVenderAdapter = NearbyVenderAdapter(VendorClickListener(this@DashboardFragment), vendors)
        requireView().findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).adapter =
                nearbyVenderAdapter

        // The list button hides the map and shows the vendor list; the map button's behaviour is
        // in MapToggleOnClickListener.
        requireView().findViewById<AppCompatImageView>(R.id.img_vender_listView)
                .setOnClickListener {
                    mapFragment.view?.visibility = View.GONE
                    view.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).visibility =
                            View.VISIBLE
                }

        requireView().findViewById<AppCompatImageView>(R.id.img_vender_mapView)
                .setOnClickListener(MapToggleOnClickListener(this@DashboardFragment, view))

        // How the location is chosen: with both permissions, an unset saved-address flag means
        // locate the device, and a set flag means reload for the saved address. Without the
        // permissions, a saved address with text is used; otherwise ShareYourLocationActivity
        // opens.
        selectedDeliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        Log.e("selectedDeliveryAddress", "==>$selectedDeliveryAddress")
        if (hasPermissions(activity, permission)) {
            // The loader shows now and is hidden by the request callbacks or by the
            // location-failure path.
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
            if (!DeliveryAddressStoreManager.getIsAddresses(activity!!)) {
                Log.e("@@@beforeLocationChange", "yes")
                // Asks only for the last known location, not a stream of updates.
                LocationProvider.requestLastLocation(
                        activity!!,
                        object : LocationProvider.OnLastLocationListener {
                            override fun onSuccess(location: Location) {
                                // Offline: the prompt shows and no request is made, so nothing on
                                // this path hides the loader.
                                if (!retrofitHendler.isConnected) {
                                    Common.Prompt.showOk(
                                            activity!!,
                                            "Snacko Alert!",
                                            resources.getString(R.string.no_internet),
                                            R.string.prompt_ok_text,
                                            LocationNoInternetOnClick
                                    )
                                    return
                                }
                                getCurrentLocation(location)
                            }

                            override fun onFailure(e: Exception) {
                                // On a failed lookup, the loader is hidden. Map search then opens
                                // after MapsFragment and everything above it are popped from the
                                // back stack.
                                Common.Prompt.showOk(
                                        activity!!,
                                        "Snacko Alert!",
                                        "Location Failed: ${e.message}",
                                        R.string.prompt_ok_text,
                                        LocationFailedOnClick
                                )
                                myView.findViewById<View>(R.id.progressBarLoader).visibility =
                                        View.GONE
                                val options =
                                        NavOptions.Builder()
                                                .setPopUpTo(R.id.MapsFragment, true)
                                                .build()
                                findNavController().navigate(
                                        Uri.parse("mapsearch://mapsearch"), options
                                )
                            }
                        }

                )
            } else {
                Log.e("@@@afterLocationChange", "yes")
                // This branch requires selectedDeliveryAddress to be non-null whenever the
                // saved-address flag is set; the !! throws NullPointerException otherwise.
                myDashboardCallback.myDashboardCallback(1, selectedDeliveryAddress!!.fullAddress)
                dashboard(
                        selectedDeliveryAddress!!.latitude,
                        selectedDeliveryAddress!!.longitude,
                        valueSortBy
                )
            }
        } else {
            // Copied into a local so the null check smart-casts. A saved address whose fullAddress
            // is empty counts as no address.
            val address = selectedDeliveryAddress
            if (address != null && address.fullAddress.isNotEmpty()) {
                Log.e("@@@beforeLocationChange", "yes")
                myDashboardCallback.myDashboardCallback(1, address.fullAddress)
                dashboard(address.latitude, address.longitude, valueSortBy)
            } else {
                // The fragment stays underneath the started activity, and no dashboard request is
                // made.
                startActivity(Intent(activity, ShareYourLocationActivity::class.java))
            }
        }
        // Touches on the overlay image go to ScrollViewTouchListener, which is given the root
        // view.
        view.findViewById<ImageView>(R.id.transparent_image)
                .setOnTouchListener(ScrollViewTouchListener(view))
        requireView().findViewById<LinearLayoutCompat>(R.id.ll_sort)
                .setOnClickListener(NearbySortClickListener(this@DashboardFragment))

        // The badge shows the total of the quantities across cart entries, not the number of
        // entries. For example, entries with quantities 2 and 3 give "5". An empty cart hides the
        // button.
        var cartSize = 0
        val cart = CartManager.getSavedCart(activity!!)
        for (entry in cart.entries) {
            cartSize += entry.value.quantity
        }
        if (cartSize > 0) {
            requireView().findViewById<RelativeLayout>(R.id.rl_cart_floatingactionbutton).visibility =
                    View.VISIBLE
            requireView().findViewById<TextView>(R.id.badge_textView).text = cartSize.toString()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_cart_floatingactionbutton).visibility =
                    View.GONE
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_cart).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        (activity as HMDashboardActivity).goToOrderCart()
                    }
                }
        )

        requireView().findViewById<LinearLayoutCompat>(R.id.ll_pickup).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        onlyPickupOrBothRestaurantShow()
                    }
                }
        )

        // Guest users skip push-token registration. Every other user type fetches a token and
        // sends it through devicePushApiFire.
        if (!smartUser.userType.equals("GUEST")) {
            fetchToken()
        }
    }

    /**
     * Switches between the full list and the pickup-only list after a confirmation. A cancel
     * answer (which false) changes nothing. Each accepted branch refills vendors in place,
     * refreshes the adapter and redraws markers so the list and the map match. Example: with 10
     * vendors of which 4 are pickup-only, accepting shows 4, and the next accepted tap restores 10
     * from vendorsForReset.
     */
    private fun onlyPickupOrBothRestaurantShow() {
        if (isPickupOnly) {
            Common.Prompt.show(
                    activity!!,
                    "Snacko Alert!",
                    "Do you want to see restaurants with pick-up option only?",
                    R.string.prompt_cancel_text,
                    R.string.prompt_accept_text,
                    object : Common.Prompt.OnClickListener {
                        override fun onClick(which: Boolean) {
                            if (which) {
                                vendors.clear()
                                vendors.addAll(vendorsPickupOnly)
                                nearbyVenderAdapter.notifyDataSetChanged()
                                isPickupOnly = false
                                createNetworkMarkers(vendors)
                            }
                        }
                    }
            )
        } else {
            Common.Prompt.show(
                    activity!!,
                    "Snacko Alert!",
                    "do you want to see both pickup and delivery options type restaurant?",
                    R.string.prompt_cancel_text,
                    R.string.prompt_accept_text,
                    object : Common.Prompt.OnClickListener {
                        override fun onClick(which: Boolean) {
                            if (which) {
                                vendors.clear()
                                vendors.addAll(vendorsForReset)
                                nearbyVenderAdapter.notifyDataSetChanged()
                                isPickupOnly = true
                                createNetworkMarkers(vendors)
                            }
                        }
                    }
            )
        }
    }

    /**
     * Rebuilds map markers from the given list after clearing the manager and the reused
     * networkMarkers list. Each vendor's latitude and longitude strings must parse as doubles, or
     * parseDouble throws NumberFormatException. A non-empty list needs networkMarkerManager to
     * exist already, and its bounds then cover every vendor. An empty list only clears, and leaves
     * mLatLngBounds as it was.
     */
    internal fun createNetworkMarkers(vendors: ArrayList<Vendor>) {
        networkMarkerManager?.clear()
        networkMarkers.clear()
        if (vendors.size > 0) {
            val builder = LatLngBounds.Builder()
            for (vendor in vendors) {
                val latitude = java.lang.Double.parseDouble(vendor.latitude)
                val longitude = java.lang.Double.parseDouble(vendor.longitude)
                val latLng = LatLng(latitude, longitude)
                Log.e("@@@isDeliveryOnMap", "==>${vendor.delivery}")
                builder.include(latLng)
                val networkMarker = NetworkMarker(
                        activity!!, latLng,
                        vendor.id, vendor.name, vendor.logo, vendor.distance, vendor.address, vendor.rating,
                        vendor.delivery, imageLoader
                )
                networkMarkers.add(networkMarker)
            }
            mLatLngBounds = builder.build()
            Log.e("@@networkMarkers", "==>${networkMarkers}")
            Log.e("@@networkMarkerManager", "==>${networkMarkerManager}")
            networkMarkerManager!!.addMarkers(networkMarkers)
        }
    }

    /**
     * A null map leaves every map field unset, so googleMap and networkMarkerManager stay
     * uninitialised.
     */
    override fun onMapReady(map: GoogleMap?) {
        if (map != null) {
            googleMap = map
            // The my-location layer is enabled only when both permissions are granted, because
            // enabling it without them throws SecurityException.
            if (ActivityCompat.checkSelfPermission(
                            activity!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                            activity!!,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
            ) {
                googleMap.isMyLocationEnabled = true
            }
            googleMap.uiSettings.isMyLocationButtonEnabled = true
            googleMap.uiSettings.isZoomControlsEnabled = true
            // Created here; only from this point on can createNetworkMarkers add markers without
            // failing on the !!.
            networkMarkerManager = MarkerManager<NetworkMarker>(googleMap)
            val infoManager =
                    CustomInfoWindowGoogleMap(
                            activity!!,
                            networkMarkerManager!!,
                            imageLoader!!
                    )
            googleMap.setInfoWindowAdapter(infoManager)
            networkMarkerManager!!.setOnInfoWindowClickListener(object :
                    MarkerManager.OnInfoWindowClickListener<NetworkMarker> {
                // Tapping a marker's info window opens that restaurant using the marker's item id,
                // title and delivery flag.
                override fun onInfoWindowClick(networkMarker: NetworkMarker?) {
                    restaurantClicked(
                            networkMarker!!.appItemId, networkMarker.appItemTitle,
                            networkMarker.delivery
                    )
                }
            })
        }
    }

    /**
     * Stops any location updates LocationProvider holds while the fragment is not in the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        LocationProvider.stopLocationUpdates()
    }

    /**
     * Cancelling sends each pending callback to onFailure with isCanceled true, where the
     * cancelled branches avoid prompts as far as their checks allow. Removing runnable stops the
     * auto-scroll, which would otherwise keep calling requireView after the view is gone.
     */
    override fun onStop() {
        if (callVenderData != null)
            callVenderData!!.cancel()
        if (callDoFavUnFav != null)
            callDoFavUnFav!!.cancel()
        if (callDevicePush != null)
            callDevicePush!!.cancel()
        if (callVersion != null)
            callVersion!!.cancel()
        if (handler != null && runnable != null) {
            handler!!.removeCallbacks(runnable!!)
        }
        super.onStop()
    }

    /**
     * Builds a "Current Location" address from the resolved text and coordinates and stores it as
     * the selected address. It then updates the header through callback code 1 and reloads. The
     * address is saved before dashboard runs, so the stored address matches the one being loaded.
     */
    internal fun saveDeliveryAddress(fullAddress: String, lat: String, lng: String) {
        val selectedDeliveryAddress = Addres(
                "Current Location",
                "0",
                "",
                smartUser.userId,
                fullAddress,
                "",
                "",
                "",
                lat,
                lng,
                "0",
                "",
                "0"
        )
        DeliveryAddressStoreManager.saveSelectedDeliveryAddress(
                activity!!,
                selectedDeliveryAddress
        )
        latUsedForCategory = lat
        lngUsedForCategory = lng
        myDashboardCallback.myDashboardCallback(1, fullAddress)
        dashboard(lat, lng, valueSortBy)
    }

    /**
     * Coordinates are sent as strings. GetCurrentLocationCallback receives the result together
     * with the original Location.
     */
    fun getCurrentLocation(location: Location) {
        DeliveryAddressManager.getCurrentDeliveryLocation(
                activity!!,
                smartUser.userId,
                UserSessionManager.getUserType(smartUser),
                location.latitude.toString(),
                location.longitude.toString(),
                GetCurrentLocationCallback(
                        this@DashboardFragment,
                        location
                )
        )
    }


    /**
     * Volley image cache that keeps nothing: putBitmap discards the bitmap and getBitmap always
     * returns null.
     */
    private class NoImageCache : ImageLoader.ImageCache {
        override fun putBitmap(url: String?, bitmap: Bitmap?) {}
        override fun getBitmap(url: String): Bitmap? {
            return null
        }
    }

    /**
     * Non-cancellable prompt with a single button. The listener is attached after show, because
     * getButton has no button to return before that. Replacing the default handler there means the
     * dialog stays open after the tap.
     */
    private fun showUpdateAppDialog() {
        val builder = AlertDialog.Builder(activity!!)
        val view = layoutInflater.inflate(R.layout.version_control_alert, null)
        builder.apply {
            setTitle("Snacko Alert")
            setView(view)
            setCancelable(false)
            setPositiveButton("Update Now!", null)
        }
        val dialog = builder.create()
        dialog.show()
        val okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okBtn.setOnClickListener {

            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.INVISIBLE
            // Opens the store app through the market scheme. If no app handles it,
            // ActivityNotFoundException switches to the web page for the same package.
            val appPackageName = "com.example.snacko.customer"
            try {
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$appPackageName")
                        )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                )
            }

        }
    }

    /**
     * Asks the server for the current customer version and shows the update dialog when a
     * successful reply carries data. Offline, it prompts and returns without making a request.
     */
    fun getVersion() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snacko Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    GetVersionOnClick
            )
            return
        }
        val customer = "ANDROID-CUSTOMER"
        callVersion = myDashboardApi.checkVersion(customer)
        callVersion?.enqueue(object : Callback<VersionModel> {
            override fun onResponse(
                    call: Call<VersionModel>?,
                    response: Response<VersionModel>?
            ) {

                // Hides the loader only when no vendor call has ever been stored. dashboard stores
                // callVenderData right after calling this method, so on that path the vendor reply
                // handles the loader.
                if (callVenderData == null) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                }
                if (response!!.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.data != null) {
                            Log.e("dasgasgadsfff", "${response.body()!!.data}")
                            // The strings are compared for equality, so any difference, higher or
                            // lower, opens the update dialog.
                            if (response.body()!!.data!!.currentVersion != "1.1.5") {
                                showUpdateAppDialog()
                            }
                        }
                    } else {
                        Common.Prompt.showOk(
                                activity!!,
                                "Snacko Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                GetVersionRejectedOnClick
                        )
                    }
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            GetVersionHttpErrorOnClick
                    )
                }
            }

            override fun onFailure(call: Call<VersionModel>?, t: Throwable?) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // SocketTimeoutException is a subclass of IOException, so it is tested first to
                // get its own message.
                if (t is SocketTimeoutException) {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            "Connection Timeout",
                            R.string.prompt_ok_text,
                            GetVersionConnectionTimeoutOnClick
                    )
                } else if (call!!.isCanceled) {
                    // A cancelled call shows no alert.
                } else if (t is IOException) {
                    // requireContext throws IllegalStateException once the fragment is detached;
                    // the catch prints that instead of crashing.
                    try {
                        Common.Prompt.showOk(
                                requireContext(),
                                "Snacko Alert!",
                                "Timeout",
                                R.string.prompt_ok_text,
                                GetVersionIoTimeoutOnClick
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            t!!.localizedMessage,
                            R.string.prompt_ok_text,
                            GetVersionOtherErrorOnClick
                    )
                }
                // A cancelled call shows no alert above; it is only logged here.
                if (call!!.isCanceled) {
                    println("Call was cancelled forcefully")
                }
            }
        })
    }

    /**
     * Reload order: the version check runs first, then the auto-scroll stops, then connectivity is
     * checked. Offline, the prompt shows and the list and map keep their current state.
     */
    fun dashboard(lat: String, lng: String, sort: String) {
        getVersion()
        // Stops the offer auto-scroll before a reload.
        if (handler != null && runnable != null) {
            handler!!.removeCallbacks(runnable!!)
        }
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snacko Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    DashboardClickListener
            )
            return
        }
        // A reload always returns to the list view with the loader shown. The result is delivered
        // to DashboardVendorCallback, and the call is kept so onStop can cancel it.
        mapFragment.view?.visibility = View.GONE
        myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).visibility = View.VISIBLE
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        Log.e("@@robinlatDashboard", "==>$lat")
        Log.e("@@robinlongDashboard", "==>$lng")
        val call = myDashboardApi.dashboard(
                smartUser.userId,
                selectedCategoryId,
                lat,
                lng,
                UserSessionManager.getUserType(smartUser),
                sort
        )
        callVenderData = call
        callVenderData?.enqueue(DashboardVendorCallback(this@DashboardFragment))
    }

    /**
     * Scrolls the offer row 2 pixels right per run. With a 0 ms delay the runnable reposts itself
     * on every pass of the handler's looper, until dashboard or onStop removes it. Each call
     * replaces runnable with a new loop.
     */
    fun autoScroll() {
        runnable = object : Runnable {
            override fun run() {
                requireView().findViewById<RecyclerView>(R.id.rcv_happy_offer_list).scrollBy(2, 0)
                handler!!.postDelayed(this, 0)
            }
        }
        handler!!.postDelayed(runnable!!, 0)
    }

    /**
     * Toggles a favourite on the server. Only after a success does it flip the local favorite flag
     * of the vendor at pos between 0 and 1; for example, 0 at pos 3 becomes 1. The vendors
     * parameter shadows the field, so the list passed in is the one changed. Guests see the loader
     * briefly, then a prompt, and no request is made.
     */
    internal fun favouriteChange(
            favUnfav: String,
            vendorId: String,
            pos: Int,
            vendors: ArrayList<Vendor>
    ) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snacko Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    FavouriteChangeClickListener
            )
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val userType = UserSessionManager.getUserType(smartUser)
        if (userType == "GUEST") {
            Common.Prompt.showOk(
                    activity!!,
                    "Snacko Alert!",
                    resources.getString(R.string.guest_user_permission),
                    R.string.prompt_ok_text,
                    FavouriteChangeOnClick
            )
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
            return
        }
        val call = myDashboardApi.favouriteChange(
                smartUser.userId,
                vendorId,
                favUnfav,
                userType
        )
        callDoFavUnFav = call
        callDoFavUnFav?.enqueue(object : Callback<DoFavUnFav> {
            override fun onResponse(call: Call<DoFavUnFav>, response: Response<DoFavUnFav>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        // pos must still index the same vendor when the reply arrives, because the
                        // list is read at response time, not at call time.
                        if (vendors.get(pos).favorite == 0) {
                            vendors.get(pos).favorite = 1
                        } else {
                            vendors.get(pos).favorite = 0
                        }
                        nearbyVenderAdapter.notifyDataSetChanged()
                        Common.MyToast.show(activity!!, response.body()!!.message)
                    } else {
                        Common.Prompt.showOk(
                                activity!!,
                                "Snacko Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                FavouriteChangeRejectedOnClick
                        )
                    }
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            FavouriteChangeHttpErrorOnClick
                    )
                }
            }

            override fun onFailure(call: Call<DoFavUnFav>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // The timeout is checked first. A cancelled call skips the generic IOException
                // prompt and is only logged.
                if (t is SocketTimeoutException) {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            "Connection Timeout",
                            R.string.prompt_ok_text,
                            FavouriteChangeConnectionTimeoutOnClick
                    )
                } else if (t is IOException && !call.isCanceled) {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            "Timeout",
                            R.string.prompt_ok_text,
                            FavouriteChangeIoTimeoutOnClick
                    )
                } else if (call.isCanceled) {
                    println("Call was cancelled forcefully")
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            t.localizedMessage,
                            R.string.prompt_ok_text,
                            FavouriteChangeOtherErrorOnClick
                    )
                }
            }
        })
    }

    /**
     * Passes the vendor id, and the delivery flag as the string "true" or "false", under the keys
     * venderID and delivery. It also saves the vendor name as the restaurant header before
     * navigating.
     */
    private fun restaurantClicked(venderId: String, venderName: String, delivery: Boolean) {
        cartRestaurant = CartManager.getSavedRestaurant(activity!!)
        val bundle = Bundle()
        bundle.putString("venderID", venderId)
        bundle.putString("delivery", delivery.toString())
        CartManager.saveRestaurantHeader(activity!!, venderName)
        findNavController().navigate(
                R.id.action_DashboardFragment_to_DeliveryChoicePrefFragment, bundle
        )
    }

    /**
     * Loads the details of a banner offer. When the reply carries promoCodeDetails, the popup
     * shows them and return skips the message prompt; otherwise the server's message is shown.
     * Prompt texts come from the search module's resources.
     */
    internal fun bannerVendorList(lat: String, lng: String, bannerID: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snacko Alert!",
                    resources.getString(com.galrotix.search.R.string.no_internet),
                    com.galrotix.search.R.string.prompt_ok_text,
                    BannerVendorListClickListener
            )
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val call = myDashboardApi.bannerVendorList(
                smartUser.userId, bannerID, lat, lng,
                UserSessionManager.getUserType(smartUser)
        )
        callBannerVendorListSearchData = call
        callBannerVendorListSearchData?.enqueue(object : Callback<BannerOfferListResponse> {
            override fun onResponse(
                    call: Call<BannerOfferListResponse>,
                    response: Response<BannerOfferListResponse>
            ) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.response_data != null) {
                            if (response.body()!!.response_data.promoCodeDetails != null) {
                                val promoCodeDetails =
                                        response.body()!!.response_data.promoCodeDetails
                                bannerOfferCodePopUp(
                                        bannerID ,
                                        promoCodeDetails.promoCode ,
                                        promoCodeDetails.promoCodeAmountMaxCap ,
                                        promoCodeDetails.promoCodeAmountMinCap ,
                                        promoCodeDetails.fromDate ,
                                        promoCodeDetails.toDate ,
                                        promoCodeDetails.promoCodeDesciption
                                )
                                return
                            }
                        }
                        Common.Prompt.showOk(
                                activity!!,
                                "Snacko Alert!",
                                response.body()!!.message,
                                com.galrotix.search.R.string.prompt_ok_text,
                                BannerVendorNoPromoCodeClickListener
                        )
                    } else {
                        Common.Prompt.showOk(
                                activity!!,
                                "Snacko Alert!",
                                response.body()!!.message,
                                com.galrotix.search.R.string.prompt_ok_text,
                                BannerVendorRejectedClickListener
                        )
                    }
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            response.message(),
                            com.galrotix.search.R.string.prompt_ok_text,
                            BannerVendorHttpErrorClickListener
                    )
                }
            }

            override fun onFailure(call: Call<BannerOfferListResponse>, t: Throwable) {

                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // The alert is chosen by exception type alone; cancellation only adds the log line
                // after it.
                if (t is SocketTimeoutException) {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            "Connection Timeout",
                            com.galrotix.search.R.string.prompt_ok_text,
                            BannerVendorConnectionTimeoutClickListener
                    )
                } else if (t is IOException) {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            "Timeout",
                            com.galrotix.search.R.string.prompt_ok_text,
                            BannerVendorIoTimeoutClickListener
                    )
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            t.localizedMessage,
                            com.galrotix.search.R.string.prompt_ok_text,
                            BannerVendorOtherErrorClickListener
                    )
                }
                if (call.isCanceled) {
                    println("Call was cancelled forcefully")
                }
            }
        })
    }

    /**
     * Fills the promo popup from nullable strings. A null value shows as "null", because toString
     * and string templates render it that way. Amounts get the naira sign, and dates go through
     * dateFormator, which gives an empty string when a date is missing.
     */
    private fun bannerOfferCodePopUp(
            bannerID: String,
            promoCode: String?,
            promoCodeAmountMaxCap: String?,
            promoCodeAmountMinCap: String?,
            fromDate: String?,
            toDate: String?,
            promoCodeDesciption: String?
    ) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.banner_promocode_offer_pop_up)
        // Clears the default window background so that only the layout's own views are drawn.
        val window: Window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)

        val cardView_Submit: CardView = dialog.findViewById(R.id.cardview_submit)
        val mtvPromoCode: MaterialTextView = dialog.findViewById(R.id.mtvPromoCode)
        val mtvPromoCodeMax: MaterialTextView = dialog.findViewById(R.id.mtvPromoCodeMax)
        val mtvPromoCodeMin: MaterialTextView = dialog.findViewById(R.id.mtvPromoCodeMin)
        val mtvPromoConditions: MaterialTextView = dialog.findViewById(R.id.mtvPromoConditions)
        val mtvPromoCodeDesc: MaterialTextView = dialog.findViewById(R.id.mtvPromoCodeDesc)
        mtvPromoCode.text = promoCode.toString()
        mtvPromoCodeMax.text = "₦ $promoCodeAmountMaxCap"
        mtvPromoCodeMin.text = "₦ $promoCodeAmountMinCap"
        mtvPromoConditions.text =
                "Valid from ${dateFormator(fromDate)} to ${dateFormator(toDate)}"
        mtvPromoCodeDesc.text = promoCodeDesciption.toString()

        dialog.findViewById<AppCompatImageView>(R.id.back)
                .setOnClickListener(BannerOfferCodeDismissListener(dialog))
        // Submit closes the popup and opens the offer restaurant list for this banner id.
        cardView_Submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
                // deep link into the offer restaurants list
                val search = "offers://list/?screenName=Offer Restaurants&ID=$bannerID"
                findNavController().navigate(Uri.parse(search))
            }
        })
        dialog.setTitle("")
        dialog.show()
        // Outside taps and the back key both close the dialog, and the back icon closes it through
        // BannerOfferCodeDismissListener.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    /**
     * Parses server timestamps with a literal T and Z, reading them as UTC. The result is
     * formatted in the device's default time zone as day, short month, year and 12-hour time with
     * an am/pm marker. Null or unparseable input returns the empty string, and each call creates
     * its own SimpleDateFormat instances.
     */
    private fun dateFormator(serverDate: String?): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        var actualDate = ""
        try {
            if (serverDate != null) {
                val formattedTime = sdf.parse(serverDate)
                val checkDate = SimpleDateFormat("d").format(formattedTime)
                val date = when {
                    checkDate.endsWith("1") && !checkDate.endsWith("11") -> SimpleDateFormat(
                            "dd MMM yyyy , hh:mm aaa"
                    ).format(formattedTime)
                    checkDate.endsWith("2") && !checkDate.endsWith("12") -> SimpleDateFormat(
                            "dd MMM yyyy , hh:mm aaa"
                    ).format(formattedTime)
                    checkDate.endsWith("3") && !checkDate.endsWith("13") -> SimpleDateFormat(
                            "dd MMM yyyy , hh:mm aaa"
                    ).format(formattedTime)
                    else -> SimpleDateFormat("dd MMM yyyy , hh:mm aaa").format(formattedTime)
                }
                if (date != null) {
                    actualDate = date
                }
            }
        } catch (e: ParseException) {
        }
        return actualDate
    }

    /**
     * Registers the push token for the current user with fixed type and platform fields. It stays
     * silent on success and prompts when the reply is rejected or is an HTTP error.
     */
    private fun devicePushApiFire(token: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snacko Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    DevicePushClickListener
            )
            return
        }
        val call = myDashboardApi.devicePush(
                smartUser.userId, smartUser.loginId, smartUser.userType, "P", "ANDROID", token
        )
        callDevicePush = call
        callDevicePush?.enqueue(object : Callback<DevicePushResponse> {
            override fun onResponse(
                    call: Call<DevicePushResponse>,
                    response: Response<DevicePushResponse>
            ) {
                Log.e("@@responseDevicePush", "==>${response.body()}")
                if (response.isSuccessful) {
                    if (!response.body()!!.success) {
                        Common.Prompt.showOk(
                                activity!!,
                                "Snacko Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                DevicePushRejectedClickListener
                        )
                    }
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            DevicePushHttpErrorClickListener
                    )
                }
            }

            override fun onFailure(call: Call<DevicePushResponse>, t: Throwable) {
                // Failures show no prompt: a cancelled call is only logged, and any other failure
                // becomes a toast. The try/catch keeps exceptions, such as the
                // NullPointerException from activity!! after detach, from propagating.
                try {
                    Common.Prompt.showDialog(activity!!, false)
                    if (call.isCanceled) {
                        Log.e("TAG", "request was cancelled")
                    } else {
                        Common.MyToast.show(activity!!, t.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Fetches the Firebase instance id asynchronously and sends its token to devicePushApiFire. A
     * missing result or a failed task shows a prompt instead.
     */
    private fun fetchToken() {
        val task = FirebaseInstanceId.getInstance().instanceId
        task.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (task.isSuccessful) {
                    val result = task.result
                    if (result != null) {
                        val token = result.token
                        devicePushApiFire(token)
                    } else {
                        Common.Prompt.showOk(
                                activity!!,
                                "Snacko Alert!",
                                "Fail to fetch push token",
                                R.string.prompt_ok_text,
                                FetchTokenNoResultOnClick
                        )
                    }
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snacko Alert!",
                            "Fail to fetch token for notification",
                            R.string.prompt_ok_text,
                            FetchTokenTaskFailedOnClick
                    )
                }
            }
        })
    }

    /**
     * Returns false at the first permission that is not granted; for example, coarse granted and
     * fine denied gives false. A null context or a null array skips the loop and returns true.
     */
    fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
        if (context != null && permissions != null) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }
}

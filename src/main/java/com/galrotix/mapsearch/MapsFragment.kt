/*
 * Lets a user pick a delivery point on a Google map, save it with a label and a phone number, and
 * pick the point in one of three ways: GPS, dragging the map under a fixed pin, or Places
 * autocomplete. onMapReady asks for location permission, centres the camera and only then enables
 * the autocomplete field; after the first location attempt ends, each camera-idle event turns the
 * map centre into an address through DeliveryAddressManager. A Places selection moves the camera
 * itself and raises a one-shot flag, so the idle event that follows is not reverse-looked-up. The
 * fields latitude, longitude and fullAddress are the shared state that all these paths write and
 * saveDeliveryAddress reads. Submitting checks the address and the phone, stores the address
 * locally and, for CUSTOMER users, also sends it to the server before notifying the host activity.
 */
package com.galrotix.mapsearch

import android.Manifest
import android.annotation.SuppressLint
import android.location.Location
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.OvershootInterpolator
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.ScrollView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment

import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.Validator
import com.galrotix.mapsearch.adapter.AutoCompleteAdapter
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.location.LocationProvider
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.button.MaterialButton
import com.hbb20.CountryCodePicker

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class MapsFragment: Fragment(), OnMapReadyCallback {

    /**
     * Search field bound by initAutoCompleteTextView; it stays null until onMapReady reaches one
     * of its branches, which is why it is used through null-checked calls.
     */
    var autoCompleteTextView: AutoCompleteTextView? = null
    private lateinit var googleMap: GoogleMap
    lateinit var placesClient: PlacesClient
    var adapter: AutoCompleteAdapter? = null
    /**
     * Current pin position, seeded with fixed defaults. It is overwritten by the location fix,
     * camera-idle events, the address lookup and Places selections, and saveDeliveryAddress stores
     * it.
     */
    private var latitude: Double = 40.748672
    private var longitude: Double = -73.985628
    /**
     * Zoom used for every camera move in this class.
     */
    private var zoom: Float = 17f
    /**
     * One-shot flag. A Places selection sets it, and the next camera-idle event clears it instead
     * of running a reverse lookup, so the Places address stays in fullAddress.
     */
    var isAutoCompleteTextViewOnItemClick = false
    private lateinit var ccp: CountryCodePicker
    lateinit var myView: View
    /**
     * Address text shown in the field and saved; submission is refused while it is empty.
     */
    private var fullAddress: String = ""
    /**
     * Stays true until the first location attempt finishes or the my-location button is pressed;
     * while true, both camera listeners do nothing.
     */
    private var isWaitForLocationOption = true
    /**
     * Loaded from the store in onViewCreated, from the logged-in list for CUSTOMER users and from
     * the saved list otherwise.
     */
    private var deliveryAddresses = ArrayList<Addres>()
    lateinit var smartUser: SmartUser
    var apiKey: String = ""
    private lateinit var myMapSearchCallback: MyMapSearchCallback
    lateinit var retrofitHendler: RetrofitHendler

    /**
     * Reads the Places key from resources. An empty key only shows an error toast; setup continues
     * and the same value is later passed to Places.initialize.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        apiKey = getString(R.string.api_key)
        if (apiKey.isEmpty()) {
            Common.MyToast.show(activity!!, getString(R.string.error))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): View {
        // Resize mode makes the window shrink when the keyboard opens, so the form fields below
        // the map can still scroll into view.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.fragment_maps, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Kept so that listeners and async callbacks registered later can look up views after this
        // method returns.
        myView = view
        smartUser = SmartUser()
        // The session user replaces the empty instance created on the line above; its userId and
        // user type drive both storage and server calls.
        smartUser = UserSessionManager.getCurrentUser(activity!!)
        DeliveryAddressManager.initCallBack(activity!!)

        // The host activity must implement MyMapSearchCallback, or this cast throws
        // ClassCastException.
        myMapSearchCallback = activity as MyMapSearchCallback
        retrofitHendler = myMapSearchCallback.retrofitHendlerCallBack()

        // Notifies the host with codes 1, 2, 6 and 3, in that order, each paired with this
        // screen's name.
        myMapSearchCallback.myMapsearchCallback(1,getString(R.string.screen_gps_delivery_address))
        myMapSearchCallback.myMapsearchCallback(2,getString(R.string.screen_gps_delivery_address))
        myMapSearchCallback.myMapsearchCallback(6,getString(R.string.screen_gps_delivery_address))
        myMapSearchCallback.myMapsearchCallback(3,getString(R.string.screen_gps_delivery_address))

        ccp = view.findViewById(R.id.ccp)


        deliveryAddresses = if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)){
            DeliveryAddressStoreManager.getLoggedInDeliveryAddressList(activity!!)
        }else {
            DeliveryAddressStoreManager.getSavedDeliveryAddresses(activity!!)
        }

        // Each of the three radio handlers sets all three buttons explicitly, so exactly one is
        // checked when saveDeliveryAddress reads them. Home and Work show the save-as row and hide
        // the custom-name input.
        myView.findViewById<RadioButton>(R.id.mrdHomeAddress).setOnClickListener {
            myView.findViewById<LinearLayoutCompat>(R.id.linOthersAddress).visibility =View.GONE
            myView.findViewById<LinearLayoutCompat>(R.id.linSaveAs).visibility =View.VISIBLE
            myView.findViewById<RadioButton>(R.id.mrdHomeAddress).isChecked = true
            myView.findViewById<RadioButton>(R.id.mrdWorkAddress).isChecked = false
            myView.findViewById<RadioButton>(R.id.mrdOthers).isChecked = false
        }
        myView.findViewById<RadioButton>(R.id.mrdWorkAddress).setOnClickListener {
            myView.findViewById<LinearLayoutCompat>(R.id.linOthersAddress).visibility =View.GONE
            myView.findViewById<LinearLayoutCompat>(R.id.linSaveAs).visibility =View.VISIBLE
            myView.findViewById<RadioButton>(R.id.mrdHomeAddress).isChecked = false
            myView.findViewById<RadioButton>(R.id.mrdWorkAddress).isChecked = true
            myView.findViewById<RadioButton>(R.id.mrdOthers).isChecked = false
        }
        // Others swaps the rows: the custom-name input appears and the save-as row hides.
        myView.findViewById<RadioButton>(R.id.mrdOthers).setOnClickListener {
            myView.findViewById<LinearLayoutCompat>(R.id.linOthersAddress).visibility =View.VISIBLE
            myView.findViewById<LinearLayoutCompat>(R.id.linSaveAs).visibility =View.GONE
            myView.findViewById<RadioButton>(R.id.mrdHomeAddress).isChecked = false
            myView.findViewById<RadioButton>(R.id.mrdWorkAddress).isChecked = false
            myView.findViewById<RadioButton>(R.id.mrdOthers).isChecked = true
        }
        // Cancel only restores the rows; Others stays checked, so saveDeliveryAddress still reads
        // the hidden custom-name field.
        myView.findViewById<AppCompatTextView>(R.id.atvsaveAsCancel).setOnClickListener {
            myView.findViewById<LinearLayoutCompat>(R.id.linOthersAddress).visibility =View.GONE
            myView.findViewById<LinearLayoutCompat>(R.id.linSaveAs).visibility =View.VISIBLE
        }

        // Checks run in a fixed order and the first failure shows a prompt and stops: address,
        // then an empty phone, then the phone pattern, then validity, then length.
        myView.findViewById<MaterialButton>(R.id.mbtSubmitAddress).setOnClickListener { v ->

            GeneralUtil.hideKeyboard(activity!!, v)

            if (fullAddress.isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Quick Plate Alert!", getString(R.string.delivery_address) + " required",
                    R.string.prompt_ok_text
                ) { }
                return@setOnClickListener
            }

            var phone = view.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString()
            if (phone.trim().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Quick Plate Alert!", getString(R.string.phone_number) + " required",
                    R.string.prompt_ok_text
                ) { }
                return@setOnClickListener
            } else {
                phone = phone.trim()
                // Normalising drops one leading plus or one leading zero, then keeps the last ten
                // characters. Example: "+441234567890" becomes "441234567890" (12 characters) and
                // then "1234567890"; "01234567890" becomes "1234567890".
                if (Validator.ishavePlusAndPhoneNumber(phone)) {
                    if (phone.startsWith("+"))
                        phone = phone.removePrefix("+")
                    else if (phone.startsWith("0"))
                        phone = phone.removePrefix("0")

                    if (phone.length > 10) {
                        phone = phone.substring(phone.length - 10, phone.length)
                    }
                    Log.e("@@checkNumber", "==>$phone")

                    // The normalised value is used only for these checks. saveDeliveryAddress
                    // reads the mobile field again and stores the trimmed raw text.
                    if (!Validator.isValidPhone(phone, false)) {
                        Common.Prompt.showOk(
                            activity!!,
                            "Quick Plate Alert!", getString(R.string.phone_number) + " Invalid",
                            R.string.prompt_ok_text
                        ) { }
                        return@setOnClickListener
                    } else {
                        // After the trimming above, the length is at most 10, so only a
                        // 10-character value reaches saveDeliveryAddress here.
                        if (phone.length in 10..11) {
                            saveDeliveryAddress()

                        } else {
                            Common.Prompt.showOk(
                                activity!!,
                                "Quick Plate Alert!", getString(R.string.phone_number) + " should be at least 10 digits.",
                                R.string.prompt_ok_text
                            ) { }
                            return@setOnClickListener
                        }
                    }

                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Quick Plate Alert!", getString(R.string.phone_number) + " Invalid",
                        R.string.prompt_ok_text
                    ) { }
                    return@setOnClickListener
                }
            }


        }

        // The map is a child fragment; if it is not found in the layout, getMapAsync never runs
        // and onMapReady is never called.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        // Places may only be initialised once per process, so a new view creation reuses the
        // existing setup and only creates a fresh client.
        if (!Places.isInitialized()) {
            Places.initialize(activity!!, apiKey)
        }
        placesClient = Places.createClient(activity!!)
        // The transparent overlay above the map decides who gets touches. On down and move it
        // stops the enclosing ScrollView from taking the gesture and returns false, so the event
        // still reaches the map and a drag pans the map. Up gives interception back to the scroll
        // view.
        view.findViewById<ImageView>(R.id.transparent_image)
            .setOnTouchListener { _, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        view.findViewById<ScrollView>(R.id.main_scrollview)
                            .requestDisallowInterceptTouchEvent(true)
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        view.findViewById<ScrollView>(R.id.main_scrollview)
                            .requestDisallowInterceptTouchEvent(false)
                        true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        view.findViewById<ScrollView>(R.id.main_scrollview)
                            .requestDisallowInterceptTouchEvent(true)

                        false
                    }
                    else -> true
                }
            }

        myView.findViewById<AutoCompleteTextView>(R.id.auto).setOnTouchListener(object : View.OnTouchListener {

                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // A release counts as a tap on the clear icon when its x position falls
                        // within the width of the field's right-hand compound drawable, measured
                        // from the field's right edge; the layout must supply that drawable.
                        if (event.x >= (myView.findViewById<AutoCompleteTextView>(R.id.auto).width - myView.findViewById<AutoCompleteTextView>(
                                R.id.auto
                            ).compoundDrawables[2].bounds.width())
                        ) {
                            // Passing false clears the text without filtering, so no suggestion
                            // dropdown opens.
                            myView.findViewById<AutoCompleteTextView>(R.id.auto).setText("",false)
                            return true
                        }
                    }
                    return false
                }
            })
    }

    /**
     * The map can be null, in which case nothing is configured and the camera listeners are never
     * set.
     */
    override fun onMapReady(map: GoogleMap?) {
        map?.let {
            googleMap = it
            it.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    activity!!, R.raw.google_style
                )
            )

            // Autocomplete is enabled only after a result comes back: after the location fix
            // succeeds or fails, or at once when permission is denied. Until then adapter stays
            // null.
            Common.Permissions.request(
                activity!!, { granted, _ ->
                    //default map configs
                    if (granted) {
                        googleMap.isMyLocationEnabled = true
                        googleMap.uiSettings.isMyLocationButtonEnabled = true
                        googleMap.uiSettings.isZoomControlsEnabled = true
                        myView.findViewById<View>(R.id.progressBarLoader).visibility =
                            View.VISIBLE
                        // request the last known user location
                        LocationProvider.requestLastLocation(activity!!,
                            object : LocationProvider.OnLastLocationListener {
                                override fun onSuccess(location: Location) {
                                    //use location latitude and longitude
                                    myView.findViewById<View>(R.id.progressBarLoader).visibility =
                                        View.GONE
                                    // Clearing the flag here lets later camera-idle events
                                    // reverse-look-up the pin position.
                                    isWaitForLocationOption = false
                                    latitude = location.latitude
                                    longitude = location.longitude

                                    initAutoCompleteTextView() // init places search capability
                                    googleMap.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            LatLng(latitude, longitude),
                                            zoom
                                        )
                                    )

                                }

                                override fun onFailure(error: Exception) {
                                    // no location available: fall back to the current camera target
                                    myView.findViewById<View>(R.id.progressBarLoader).visibility =
                                        View.GONE
                                    // With no prior camera move, this is the map's initial target,
                                    // not the class defaults.
                                    val latLng = googleMap.cameraPosition.target
                                    latitude = latLng.latitude
                                    longitude = latLng.longitude
                                    googleMap.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            LatLng(latitude, longitude),
                                            zoom
                                        )
                                    )
                                    Common.Prompt.showOk(
                                        activity!!,
                                        "Quick Plate Alert!", "No current location found , search by dragging map or search",
                                        R.string.prompt_ok_text
                                    ) { }
                                    isWaitForLocationOption = false

                                    initAutoCompleteTextView() // init places search capability
                                }
                            })
                    } else {
                        // The wait flag stays true in this branch, so dragging the map does not
                        // trigger lookups; only Places selection can set the address.
                        Common.Prompt.showOk(
                            activity!!,
                            "Quick Plate Alert!",
                            "Location Permission not granted , check location settings",
                            R.string.prompt_ok_text
                        ) { }
                        initAutoCompleteTextView()
                    }
                },
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )

            googleMap.setOnCameraMoveStartedListener {
                if (!isWaitForLocationOption) {
                    // The pin is lifted only from its resting offset of 0, so repeated move-start
                    // events during one gesture do not restart the animation.
                    if (myView.findViewById<ImageView>(R.id.marker_image_view).translationY == 0F) {
                        myView.findViewById<ImageView>(R.id.marker_image_view).animate()
                            .translationY(-10F)
                            .setInterpolator(OvershootInterpolator())
                            .setDuration(250).start()
                    }
                }
            }

            googleMap.setOnCameraIdleListener {

                if (!isWaitForLocationOption) {
                    // Drops the pin back to rest, then either reverse-looks-up the new centre or
                    // consumes the one-shot flag set by a Places selection.
                    myView.findViewById<ImageView>(R.id.marker_image_view).animate()
                        .translationY(0F)
                        .setInterpolator(OvershootInterpolator())
                        .setDuration(250).start()

                    if (!isAutoCompleteTextViewOnItemClick) {
                        val latLng = googleMap.cameraPosition.target
                        latitude = latLng.latitude
                        longitude = latLng.longitude
                        getDeliveryAddress(latitude.toString(), longitude.toString())

                    } else {
                        isAutoCompleteTextViewOnItemClick = false
                    }
                }
            }


            googleMap.setOnMyLocationButtonClickListener {
                // stop waiting for the initial location fix
                isWaitForLocationOption = false
                // Returning false lets the map perform its default move to the user's location,
                // which in turn raises a camera-idle lookup.
                false
            }
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        }
    }

    override fun onStop() {
        // Stops DeliveryAddressManager's running work before the fragment stops, so its callbacks
        // do not touch views that are going away.
        DeliveryAddressManager.stopTask()
        super.onStop()
    }


    /**
     * Reverse-looks-up an address for the given coordinates. When offline it only prompts and
     * leaves every field unchanged.
     */
    private fun getDeliveryAddress(mLatitude: String, mLongitude: String) {

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Quick Plate Alert!", resources.getString(R.string.no_internet),
                R.string.prompt_ok_text
            ) { }
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        val userId = smartUser.userId
        val userType = UserSessionManager.getUserType(smartUser)

        DeliveryAddressManager.getCurrentDeliveryLocation(activity!!,
            userId,
            userType,
            mLatitude,
            mLongitude, object : DeliveryAddressManager.SelectedDeliveryAddressCallback {
                override fun success(
                    command: String,
                    address: String,
                    country: String,
                    lat: String,
                    lng: String
                ) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    latitude = lat.toDouble()
                    longitude = lng.toDouble()
                    fullAddress = address
                    autoCompleteTextView?.setText(fullAddress, false)
                    // Moving the cursor to 0 shows the start of a long address instead of its end.
                    autoCompleteTextView?.setSelection(0)
                    // Passes the returned country to the adapter, which otherwise waits for this
                    // lookup. This relies on initAutoCompleteTextView having run, which the wait
                    // flag ensures for lookups started from camera-idle.
                    adapter!!.setCountry(country)
                }

                override fun failure(error: String) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    Common.MyToast.show(activity!!, error)
                }
            })
    }

    /**
     * Builds an Addres from the form and the held position, saves it as the selected address, then
     * either sends it to the server (CUSTOMER) or appends it to the locally saved list.
     */
    private fun saveDeliveryAddress() {
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        var saveAs = ""
        // The label comes from the checked button: Home or Office, or the custom text falling back
        // to Other. If none is checked, saveAs stays empty.
        if (myView.findViewById<RadioButton>(R.id.mrdHomeAddress).isChecked)
            saveAs = "Home"
        else if (myView.findViewById<RadioButton>(R.id.mrdWorkAddress).isChecked)
            saveAs = "Office"
        else if (myView.findViewById<RadioButton>(R.id.mrdOthers).isChecked) {
            saveAs = myView.findViewById<AppCompatEditText>(R.id.aetOtherAddress).text.toString().trim()
            if (saveAs.isEmpty())
                saveAs = "Other"


        }
        val countryCode = ccp.selectedCountryCodeWithPlus

        val userId = smartUser.userId
        val flatNameNumber =
            myView.findViewById<AppCompatEditText>(R.id.aetHouseNumber).text.toString().trim()
        val specificLandMark =
            myView.findViewById<AppCompatEditText>(R.id.aetLandMark).text.toString().trim()
        val lat = latitude.toString()
        val lng = longitude.toString()
        val mobileNumber =
            myView.findViewById<AppCompatEditText>(R.id.tieMobile).text.toString().trim()

        // Addres is built positionally, so the argument order must match its constructor; the
        // empty strings and the final 0 are fixed values passed as they are.
        val addres = Addres(
            saveAs,
            countryCode,
            "",
            userId,
            fullAddress,
            flatNameNumber,
            "",
            specificLandMark,
            lat,
            lng,
            mobileNumber,
            "",
            "0"
        )

        // Stored as the selected address before the server call, so it is kept locally even if
        // addAddress fails.
        DeliveryAddressStoreManager.saveSelectedDeliveryAddress(activity!!, addres)
        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
            DeliveryAddressManager.addAddress(activity!!,
                userId,
                fullAddress,
                flatNameNumber,
                specificLandMark,
                countryCode,
                mobileNumber,
                saveAs,
                latitude.toString(),
                longitude.toString(),
                "CUSTOMER",
                object : DeliveryAddressManager.AddAddressCallback {
                    // Failure only logs and hides the loader; no prompt is shown and the host is
                    // not notified.
                    override fun failure(error: String) {
                        Log.e("@@failureSaveAddress", "==>$error")
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    }

                    override fun success(message: String) {
                        Log.e("@@successSaveAddress", "==>$message")
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        DeliveryAddressStoreManager.saveIsAddresses(activity!!)
                        Common.Prompt.showOk(
                            activity!!,
                            "Quick Plate Alert!", message,
                            R.string.prompt_ok_text
                        ) {
                            // The host gets codes 5 and 7 only when the prompt reports true.
                            if (it) {
                                myMapSearchCallback.myMapsearchCallback(5,getString(R.string.screen_gps_delivery_address))
                                myMapSearchCallback.myMapsearchCallback(7,getString(R.string.screen_gps_delivery_address))
                            }
                        }
                    }
                })
        } else {
            // The guest path reads the stored list, appends, writes back, marks that addresses
            // exist and persists, then tells the host straight away with no prompt.
            val savedAddressList = DeliveryAddressStoreManager.getSavedDeliveryAddresses(activity!!)
            savedAddressList.add(addres)
            DeliveryAddressStoreManager.updateDeliveryAddresses(savedAddressList)
            DeliveryAddressStoreManager.saveIsAddresses(activity!!)
            Log.e("@@@@GuestLocation","saved")
            DeliveryAddressStoreManager.saveDeliveryAddresses(activity!!)
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
            myMapSearchCallback.myMapsearchCallback(5, getString(R.string.screen_gps_delivery_address))
            myMapSearchCallback.myMapsearchCallback(7, getString(R.string.screen_gps_delivery_address))

        }


    }

    /**
     * Created when the fragment is built and attached to the field by initAutoCompleteTextView. It
     * resolves the tapped prediction into full place details.
     */
    private val autocompleteClickListener =
        AdapterView.OnItemClickListener { _, view, position, _ ->
            try {
                autoCompleteTextView?.setSelection(0)
                // The keyboard is hidden after 350 ms instead of at once, which lets the dropdown
                // selection finish first.
                val handler = Handler()
                handler.postDelayed(
                    { GeneralUtil.hideKeyboard(activity!!, view) }
                    , 350)

                val autocompletePrediction = adapter!!.getItem(position)
                // Failures in building or fetching the place are printed. A failed fetch puts the
                // current address back in the field, and the map stays as it was.
                val placeId = autocompletePrediction!!.placeId
                // Only these four fields are requested, and the code reads only address and
                // LAT_LNG from the result.
                val placeFields = listOf(
                    Place.Field.ID,
                    Place.Field.NAME,
                    Place.Field.ADDRESS,
                    Place.Field.LAT_LNG
                )

                if (placeId != null) {
                    val fetchPlaceRequest: FetchPlaceRequest =
                        FetchPlaceRequest.builder(placeId, placeFields).build()

                    placesClient.fetchPlace(fetchPlaceRequest)
                        .addOnSuccessListener { task ->
                            googleMap.clear()
                            // Set before the camera moves, so the idle event that follows skips
                            // the reverse lookup and keeps the Places address.
                            isAutoCompleteTextViewOnItemClick = true
                            // A place without an address yields an empty fullAddress, which blocks
                            // submission until another lookup fills it.
                            fullAddress = task?.place?.address ?: ""
                            val latLng = task?.place?.latLng
                            if (latLng != null) {
                                // The chosen place's coordinates replace the held position.
                                latitude = latLng.latitude
                                longitude = latLng.longitude
                                googleMap.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(latitude, longitude),
                                        zoom
                                    )
                                )

                            } else {
                                // With no coordinates, the camera re-centres on the position
                                // already held, so the saved point does not change.
                                googleMap.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(latitude, longitude),
                                        zoom
                                    )
                                )

                            }
                        }
                        .addOnFailureListener { exception ->
                            exception.printStackTrace()
                            // Restores the previous address in the field without reopening the
                            // dropdown.
                            autoCompleteTextView?.setText(fullAddress, false)
                        }
                }

            } catch (e: Exception) {
                // Any exception thrown while building the request, such as from a null adapter or
                // prediction, is only printed, and the tap is ignored.
                e.printStackTrace()
            }
        }

    /**
     * Binds the field to a fresh AutoCompleteAdapter over placesClient. Each call from onMapReady
     * replaces the previous adapter instance.
     */
    internal fun initAutoCompleteTextView() {
        autoCompleteTextView = myView.findViewById(R.id.auto)
        // A threshold of 1 starts suggestions after the first typed character.
        autoCompleteTextView!!.threshold = 1
        autoCompleteTextView!!.onItemClickListener = autocompleteClickListener
        adapter = AutoCompleteAdapter(activity, placesClient)
        autoCompleteTextView!!.setAdapter(adapter)
    }
}

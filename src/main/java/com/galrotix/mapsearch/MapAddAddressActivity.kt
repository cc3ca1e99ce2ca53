/*
 * Lets a user pick a delivery address on a map, add contact details and save it either through
 * DeliveryAddressManager or to local storage. onCreate wires the form, creates the Places client
 * and requests the map; once the map is ready, each camera stop reverse-geocodes the map centre,
 * while choosing an autocomplete suggestion fetches that place and moves the camera to it.
 * latitude, longitude and fullAddress are shared state written by both paths and read when the
 * form is submitted. The submit button checks the address and phone number before
 * saveDeliveryAddress stores the result, sending it to the server only for CUSTOMER users.
 */
package com.galrotix.mapsearch

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import androidx.appcompat.app.AppCompatActivity
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.util.Validator
import com.galrotix.mapsearch.adapter.AutoCompleteAdapter
import com.galrotix.mapsearch.api.MyMapSearchApi
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.PlacesClient
import com.hbb20.CountryCodePicker
import kotlinx.android.synthetic.main.activity_map_add_address.*
import modularization.libraries.actions.Actions
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Hosts the map and its camera listeners and passes itself to DeliveryAddressManager.initCallBack;
 * its callback methods hand back the Retrofit handler and service built at the start of onCreate.
 */
class MapAddAddressActivity : AppCompatActivity(), OnMapReadyCallback, MyMapSearchCallback {

    lateinit var myMapSearchApi: MyMapSearchApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser
    private lateinit var ccp: CountryCodePicker
    /**
     * Starting coordinates, replaced by the camera centre after each successful reverse-geocode
     * and by a picked place's coordinates; saveDeliveryAddress stores whatever values they hold at
     * submit time.
     */
    private var latitude = 40.748672
    private var longitude = -73.985628
    var autoCompleteTextView: AutoCompleteTextView? = null
    /**
     * Zoom level used whenever the camera is moved to a picked place or back to the current
     * coordinates.
     */
    private var zoom = 17F
    /**
     * Stays empty until a reverse-geocode or place fetch succeeds, and the submit button refuses
     * to save while it is empty.
     */
    private var fullAddress = ""
    private lateinit var googleMap: GoogleMap
    /**
     * Gates both camera listeners; onMapReady clears it before registering them, so the marker
     * animation and reverse-geocoding run from the first camera event.
     */
    private var isWaitForLocationOption = true
    /**
     * Set by a successful place fetch so the camera-idle event caused by that move keeps the
     * fetched address instead of reverse-geocoding; the idle listener resets it after one use.
     */
    var isAutoCompleteTextViewOnItemClick = false
    var adapter: AutoCompleteAdapter? = null
    lateinit var placesClient: PlacesClient
    /**
     * Loaded in onCreate from the logged-in list for CUSTOMER users and from the locally saved
     * list for everyone else.
     */
    private var deliveryAddresses: ArrayList<Addres> = ArrayList()
    var apiKey = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map_add_address)
        // The handler and service are created first because apiMapsearchCallBack and
        // retrofitHendlerCallBack return these lateinit fields once this activity is registered
        // below.
        retrofitHendler = RetrofitHendler.getInstance()
        myMapSearchApi = retrofitHendler.createService(MyMapSearchApi::class.java)
        apiKey = getString(R.string.api_key)
        // Without a key Places cannot be initialised, so setup stops after a toast, leaving the
        // layout without click listeners or a map callback.
        if (apiKey.isNullOrEmpty()) {
            Common.MyToast.show(this@MapAddAddressActivity, getString(R.string.error))
            return
        }
        smartUser = SmartUser()
        smartUser = UserSessionManager.getCurrentUser(this)
        DeliveryAddressManager.initCallBack(this)
        ccp = findViewById(R.id.ccp)
        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser))
            deliveryAddresses = DeliveryAddressStoreManager.getLoggedInDeliveryAddressList(this)
        else
            deliveryAddresses = DeliveryAddressStoreManager.getSavedDeliveryAddresses(this)
        // The three address-type buttons behave as a radio group by hand: each click checks itself
        // and unchecks the other two, and only Others swaps the save-as row for the custom-name
        // row.
        mrdHomeAddress.setOnClickListener {
            linOthersAddress.visibility = View.GONE
            linSaveAs.visibility = View.VISIBLE
            mrdHomeAddress.isChecked = true
            mrdWorkAddress.isChecked = false
            mrdOthers.isChecked = false
        }
        mrdWorkAddress.setOnClickListener {
            linOthersAddress.visibility = View.GONE
            linSaveAs.visibility = View.VISIBLE
            mrdHomeAddress.isChecked = false
            mrdWorkAddress.isChecked = true
            mrdOthers.isChecked = false
        }
        mrdOthers.setOnClickListener {
            linOthersAddress.visibility = View.VISIBLE
            linSaveAs.visibility = View.GONE
            mrdHomeAddress.isChecked = false
            mrdWorkAddress.isChecked = false
            mrdOthers.isChecked = true
        }
        // Cancel only swaps the rows back; the Others button stays checked, so saveDeliveryAddress
        // still treats the address as a custom type.
        atvsaveAsCancel.setOnClickListener {
            linOthersAddress.visibility = View.GONE
            linSaveAs.visibility = View.VISIBLE
        }
        mbtSubmitAddress.setOnClickListener {
            GeneralUtil.hideKeyboard(this, it)
            if (fullAddress.isNotEmpty()) {
                var mPhone = tieMobile.text.toString().trim()
                if (mPhone.isEmpty()) {
                    Common.Prompt.showOk(
                        this,
                        "Acme Alert!",
                        getString(R.string.phone_number) + " required", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener {

                        })
                    return@setOnClickListener
                }
                // A leading + or 0 is stripped and only the last 10 characters kept, so
                // "+915551234567" becomes "915551234567" and then "5551234567"; this normalised
                // copy is only checked, because saveDeliveryAddress reads the field text again.
                if (Validator.ishavePlusAndPhoneNumber(mPhone)) {
                    if (mPhone.startsWith("+"))
                        mPhone = mPhone.removePrefix("+")
                    else if (mPhone.startsWith("0"))
                        mPhone = mPhone.removePrefix("0")
                    if (mPhone.length > 10) {
                        mPhone = mPhone.substring(mPhone.length - 10, mPhone.length)
                    }
                    Log.e("@@alexNumber", "==>" + mPhone)
                    if (!Validator.isValidPhone(mPhone, false)) {
                        Common.Prompt.showOk(
                            this,
                            "Acme Alert!",
                            getString(R.string.phone_number) + " Invalid", R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {

                            })
                        return@setOnClickListener
                    }
                    // After the trim above the value is at most 10 characters, so this check
                    // rejects only shorter numbers, such as an 8-digit "55512345".
                    if (mPhone.length < 10 || mPhone.length > 11) {
                        Common.Prompt.showOk(
                            this,
                            "Acme Alert!",
                            getString(R.string.phone_number) + " should be at least 10 digits.",
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {

                            })
                        return@setOnClickListener
                    }

                } else {
                    Common.Prompt.showOk(
                        this,
                        "Acme Alert!",
                        getString(R.string.phone_number) + " Invalid", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener {

                        })
                    return@setOnClickListener
                }
                saveDeliveryAddress()
            } else {
                Common.Prompt.showOk(
                    this,
                    "Acme Alert!",
                    getString(R.string.delivery_address) + " required", R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener {

                    })
            }
        }
        // The map loads asynchronously; everything that needs the GoogleMap instance waits for
        // onMapReady.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
        // Places may already be initialised in this process, and initialising it again is skipped;
        // the client is created afterwards either way.
        if (!Places.isInitialized()) {
            Places.initialize(this, apiKey);
        }
        placesClient = Places.createClient(this)
        // The transparent overlay sits on the map inside the ScrollView; on press and drag it
        // stops the ScrollView from taking the gesture and returns false so the touch reaches the
        // map below.
        transparent_image.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                val action: Int = event.getAction()
                when (action) {
                    MotionEvent.ACTION_DOWN -> {

                        // Disallow ScrollView to intercept touch events.
                        main_scrollview.requestDisallowInterceptTouchEvent(true)
                        // Disable touch on transparent view
                        return false
                    }
                    MotionEvent.ACTION_UP -> {

                        // Allow ScrollView to intercept touch events.
                        main_scrollview.requestDisallowInterceptTouchEvent(false)
                        // On release the ScrollView may intercept again, and the event is consumed
                        // here.
                        return true
                    }
                    MotionEvent.ACTION_MOVE -> {
                        main_scrollview.requestDisallowInterceptTouchEvent(true)
                        return false
                    }
                    else -> return true
                }
            }
        })
        // Index 2 of compoundDrawables is the right-hand drawable; a release within its width from
        // the right edge clears the text without filtering and consumes the touch, while any other
        // touch falls through to normal editing.
        auto.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (event.x >= (auto.width - auto.compoundDrawables[2].bounds.width())) {
                    auto.setText("", false)
                    return@setOnTouchListener true
                }
            }
            return@setOnTouchListener false
        }
    }

    override fun onMapReady(mapFetched: GoogleMap?) {
        // A null map leaves the activity without camera listeners or the autocomplete adapter.
        if (mapFetched != null) {
            googleMap = mapFetched
            googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                    this,
                    R.raw.google_style
                )
            )
            isWaitForLocationOption = false
            // The adapter is created before the camera listeners are registered, so the
            // getDeliveryAddress callback that uses adapter!! can only run once it exists.
            initAutoCompleteTextView()
            googleMap.setOnCameraMoveStartedListener(object : GoogleMap.OnCameraMoveStartedListener {
                override fun onCameraMoveStarted(p0: Int) {
                    if (!isWaitForLocationOption) {
                        // The marker is lifted only while it rests at 0, so repeated move-start
                        // events during one gesture do not restart the animation.
                        if (this@MapAddAddressActivity.marker_image_view.translationY == 0F) {
                            this@MapAddAddressActivity.marker_image_view.animate()
                                .translationY(-10F)
                                .setInterpolator(OvershootInterpolator()).setDuration(250).start()
                        }
                    }
                }
            })
            googleMap.setOnCameraIdleListener(object : GoogleMap.OnCameraIdleListener {
                override fun onCameraIdle() {
                    if (!isWaitForLocationOption) {
                        this@MapAddAddressActivity.marker_image_view!!.animate().translationY(0F)
                            .setInterpolator(OvershootInterpolator()).setDuration(250).start()
                        if (!isAutoCompleteTextViewOnItemClick) {
                            // The camera target is the centre of the map, which is where the fixed
                            // marker image points.
                            val midLatLng = googleMap!!.getCameraPosition().target
                            latitude = midLatLng.latitude
                            longitude = midLatLng.longitude
                            // A centre at exactly 0.0 latitude or longitude is not
                            // reverse-geocoded, so the previous address and coordinates stay.
                            if (latitude != 0.0 && longitude != 0.0) {
                                getDeliveryAddress(latitude.toString(), longitude.toString())
                            }
                        } else {
                            isAutoCompleteTextViewOnItemClick = false
                        }
                    }
                }
            })
            // Returning false keeps the map's default behaviour of moving to the user's location;
            // the resulting camera stop then triggers reverse-geocoding.
            googleMap.setOnMyLocationButtonClickListener {
                isWaitForLocationOption = false
                false
            }
            googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
        }
    }

    /**
     * Pending delivery-address work is stopped before the activity finishes stopping.
     */
    override fun onStop() {
        DeliveryAddressManager.stopTask()
        super.onStop()
    }

    /**
     * Shows the loader, then asks DeliveryAddressManager to turn the coordinate strings into an
     * address for the current user and type; the callback hides the loader on both outcomes.
     */
    private fun getDeliveryAddress(mLatitude: String, mLongitude: String) {
        progressBarLoader.visibility = View.VISIBLE
        DeliveryAddressManager.getCurrentDeliveryLocation(
            this,
            smartUser.userId,
            UserSessionManager.getUserType(smartUser),
            mLatitude,
            mLongitude,
            object : DeliveryAddressManager.SelectedDeliveryAddressCallback {
                override fun success(
                    command: String,
                    address: String,
                    country: String,
                    lat: String,
                    lng: String
                ) {
                    progressBarLoader.visibility = View.GONE
                    // The coordinates reported back replace the local ones, so the saved location
                    // is the one returned here rather than the raw camera centre.
                    latitude = lat.toDouble()
                    longitude = lng.toDouble()
                    fullAddress = address
                    // Passing false sets the text without filtering, so the suggestion dropdown
                    // does not open; setSelection(0) then puts the cursor at the start of the
                    // address.
                    autoCompleteTextView?.setText(fullAddress, false)
                    autoCompleteTextView?.setSelection(0)
                    // The reported country is handed to the adapter that produces the suggestions.
                    adapter!!.setCountry(country)
                }

                override fun failure(error: String) {
                    progressBarLoader.visibility = View.GONE
                    Common.MyToast.show(this@MapAddAddressActivity, error)
                }
            })
    }

    private fun saveDeliveryAddress() {
        progressBarLoader.visibility = View.VISIBLE
        // Maps the checked button to a type: Home, Office, the trimmed custom text or "Other" when
        // that text is blank, and an empty string when nothing is checked.
        val addressType: String = if (mrdHomeAddress!!.isChecked)
            "Home"
        else if (mrdWorkAddress!!.isChecked)
            "Office"
        else if (mrdOthers!!.isChecked)
            if (aetOtherAddress!!.text.toString().trim().isNotEmpty())
                aetOtherAddress!!.text.toString().trim()
            else
                "Other"
        else
            ""
        var dialCode = ccp.selectedCountryCodeWithPlus
        val addres = Addres(
            addressType,
            dialCode,
            "",
            smartUser.userId,
            fullAddress,
            aetHouseNumber.text.toString().trim(),
            "",
            aetLandMark.text.toString().trim(),
            latitude.toString(),
            longitude.toString(),
            tieMobile.text.toString().trim(),
            "",
            "0"
        )
        // The address is stored locally as the selected one before either branch runs, so it is
        // kept even if the server call below fails.
        DeliveryAddressStoreManager.saveSelectedDeliveryAddress(this, addres)
        Log.e("@@@@saveSelectedAddress", "saved")
        // CUSTOMER users send the address to the server; every other user type appends it to the
        // locally saved list instead.
        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser))
            DeliveryAddressManager.addAddress(
                this,
                smartUser.userId,
                fullAddress,
                aetHouseNumber!!.text.toString().trim(),
                aetLandMark!!.text.toString().trim(),
                ccp.selectedCountryCodeWithPlus,
                tieMobile!!.text.toString().trim(),
                addressType,
                latitude.toString(),
                longitude.toString(),
                "CUSTOMER",
                object : DeliveryAddressManager.AddAddressCallback {
                    override fun success(message: String) {
                        Log.e("@@successSaveAddress", "==>" + message)
                        progressBarLoader.visibility = View.GONE
                        Common.Prompt.showOk(
                            this@MapAddAddressActivity,
                            "Acme Alert!",
                            message, R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { b ->
                                if (b) {
                                    // The dashboard opens only when the prompt reports true to its
                                    // listener.
                                    startActivity(
                                        Actions.openDashboardIntent(
                                            this@MapAddAddressActivity,
                                            "user"
                                        )
                                    )
                                }

                            })
                        return
                    }

                    // A failed upload only logs and hides the loader; the local selected address
                    // saved earlier remains.
                    override fun failure(error: String) {
                        Log.e("@@failureSaveAddress", "==>" + error)
                        progressBarLoader.visibility = View.GONE
                        return
                    }
                })
        else {
            // The saved list is read fresh, the new entry appended without checking for
            // duplicates, and the list both updated in the store and persisted before the
            // dashboard opens.
            val addressArrayList = DeliveryAddressStoreManager.getSavedDeliveryAddresses(this)
            addressArrayList.add(addres)
            DeliveryAddressStoreManager.updateDeliveryAddresses(addressArrayList)
            DeliveryAddressStoreManager.saveDeliveryAddresses(this)
            startActivity(
                Actions.openDashboardIntent(
                    this,
                    "user"
                )
            )
            Log.e("@@@@GuestLocation", "saved")
        }
    }

    /**
     * Runs from onMapReady; a threshold of 1 lets suggestions start after the first typed
     * character.
     */
    private fun initAutoCompleteTextView() {
        autoCompleteTextView = findViewById(R.id.auto)
        autoCompleteTextView!!.setThreshold(1)
        autoCompleteTextView!!.setOnItemClickListener(autocompleteClickListener)
        adapter = AutoCompleteAdapter(this, placesClient)
        autoCompleteTextView!!.setAdapter(adapter)
    }

    /**
     * Turns a chosen suggestion into a Places fetch of its ID, name, address and coordinates, then
     * moves the camera to the result.
     */
    private val autocompleteClickListener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(adapterView: AdapterView<*>?, view: View?, i: Int, l: Long) {
            try {
                autoCompleteTextView?.setSelection(0)
                Handler().postDelayed(
                    { GeneralUtil.hideKeyboard(this@MapAddAddressActivity, view!!) },
                    350
                )
                // A null adapter or a non-prediction item makes this cast throw, which the catch
                // below prints and swallows.
                val item: AutocompletePrediction? = adapter?.getItem(i) as AutocompletePrediction
                val placeID: String? = item?.getPlaceId()
                val placeFields =
                    listOf(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG)
                // Construct a request object, passing the place ID and fields array.
                val request: FetchPlaceRequest? =
                    placeID?.let { FetchPlaceRequest.builder(it, placeFields).build() }
                request?.let {
                    placesClient.fetchPlace(it).addOnSuccessListener(
                        OnSuccessListener<FetchPlaceResponse?> { response: FetchPlaceResponse? ->
                            googleMap!!.clear()
                            // Set before moveCamera so the idle event caused by this move skips
                            // reverse-geocoding and keeps the fetched address.
                            isAutoCompleteTextViewOnItemClick = true
                            // A place without an address leaves fullAddress empty, which blocks
                            // submission until another lookup succeeds.
                            fullAddress = response?.place?.address ?: ""
                            // Without coordinates the camera is re-centred on the current latitude
                            // and longitude at the standard zoom.
                            if (response?.place?.latLng == null)
                                googleMap!!.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(
                                            latitude,
                                            longitude
                                        ), zoom
                                    )
                                )
                            else {
                                // The place's coordinates are adopted and the camera moves to
                                // them.
                                if (response?.place?.latLng != null) {
                                    latitude = response?.place?.latLng!!.latitude
                                    longitude = response?.place?.latLng!!.longitude
                                    googleMap!!.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            LatLng(
                                                latitude,
                                                longitude
                                            ), zoom
                                        )
                                    )
                                } else
                                    googleMap!!.moveCamera(
                                        CameraUpdateFactory.newLatLngZoom(
                                            LatLng(
                                                latitude,
                                                longitude
                                            ), zoom
                                        )
                                    )
                            }
                        }).addOnFailureListener(OnFailureListener { e: Exception? ->
                        e!!.printStackTrace()
                        // On a failed fetch the text field is reset to the last confirmed address,
                        // discarding the chosen suggestion text.
                        autoCompleteTextView?.setText(fullAddress, false)
                    })
                }
            } catch (ex: java.lang.Exception) {
                // Any exception raised while handling the click is printed and ignored, so the
                // address state stays as it was.
                ex.printStackTrace()
            }
        }
    }

    override fun myMapsearchCallback(command: Int, value: String) {
        TODO("Not yet implemented")
    }

    /**
     * Returns the service created at the start of onCreate; the lateinit field is assigned before
     * initCallBack registers this activity.
     */
    override fun apiMapsearchCallBack(): MyMapSearchApi = myMapSearchApi

    override fun retrofitHendlerCallBack(): RetrofitHendler = retrofitHendler
}

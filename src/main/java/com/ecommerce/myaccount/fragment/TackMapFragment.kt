/*
 * Shows live tracking for one order: it polls an order-track endpoint about once a minute, fills
 * in the order number, the expected time and a column of status checkboxes, then redraws the map
 * with vendor and customer markers and a driving route. onCreate reads the order id from the
 * arguments, and onViewCreated takes the API objects from the host activity and asks for the map
 * asynchronously. onMapReady stores the map and starts a self-reposting runnable on the handler.
 * Each successful poll clears the map, adds markers and starts a second request for directions,
 * whose encoded polylines are decoded and drawn. onStop cancels both in-flight calls and the
 * runnable, and onStart posts it again.
 */
package com.ecommerce.myaccount.fragment

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment

import com.normelor.common.Common
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.model.mapdrection.DirectionObject
import com.ecommerce.myaccount.model.mapdrection.RouteObject
import com.ecommerce.myaccount.model.ordertrack.OrderTrackResponse
import com.ecommerce.myaccount.model.ordertrack.ResponseData
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * The host activity must implement MyAccountCallback, and the arguments must hold an "orderID"
 * string; otherwise onViewCreated or onCreate throws.
 */
class TackMapFragment : Fragment(), OnMapReadyCallback {
    lateinit var myView: View
    /**
     * Supplied by the host in onViewCreated; its isConnected flag gates every request this
     * fragment sends.
     */
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myAccountCallback: MyAccountCallback
    lateinit var myAccountApi: MyAccountApi
    /**
     * Holds the id as sent to the tracking API, after onCreate strips any surrounding braces.
     */
    var orderID: String = ""
    lateinit var smartUser: SmartUser
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * the polling runnable runs on that thread.
     */
    var handler = Handler()
    var delay = 60*1000 // Refresh interval in milliseconds (one minute).
    /**
     * Stays null until onMapReady calls setStartLocation, so an onStart before the map is ready
     * posts nothing.
     */
    var runnable: Runnable? = null
    private lateinit var googleMap: GoogleMap
    /**
     * Vendor and customer markers from the latest poll; googleMap.clear() in refreshMap also drops
     * them from the map before new ones are added.
     */
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    /**
     * Kept so onStop can cancel the request in flight; a cancelled call reaches onFailure with
     * isCanceled true and is only logged.
     */
    var callOrderTrackData: Call<OrderTrackResponse>? = null
    var isOnGoing: Boolean = false
    var callDirectionObject: Call<DirectionObject>? = null
    /**
     * Overwritten by every successful tracking response and read by the call-center button.
     */
    var customerCarePhone: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both !! operators throw if the arguments bundle or the "orderID" key is missing, so the
        // caller must always supply the key.
        orderID = arguments!!.getString("orderID")!!
        isOnGoing = arguments!!.getBoolean("isOnGoing")
        // An empty id shows a prompt and returns from onCreate only; the view is still created and
        // the later lifecycle methods still run.
        if (orderID.isEmpty()) {
            Common.Prompt.showOk(activity!!, "Acme Food Alert!", "Something went wrong", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(isOkButton: Boolean?) {}
            })
            return
        }

        // Strips one leading "{" and one trailing "}", so "{A17}" becomes "A17"; removePrefix and
        // removeSuffix leave the string unchanged when the brace is not at that end.
        if (!orderID.isEmpty() && orderID.contains("{")) {
            orderID = orderID.removePrefix("{").removeSuffix("}")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        myView = inflater.inflate(R.layout.fragment_track_on_map, container, false)
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The session user decides the userType sent with every poll (CUSTOMER when userId is
        // non-empty, GUEST otherwise).
        smartUser = UserSessionManager.getCurrentUser(activity)

        // The cast throws ClassCastException if the host activity does not implement
        // MyAccountCallback.
        myAccountCallback = activity!! as MyAccountCallback
        myAccountApi= myAccountCallback.apiCallBack()
        retrofitHendler= myAccountCallback.retrofitHendlerCallBack()
        // Sends three numbered title strings to the host activity through its callback.
        myAccountCallback.myAccountCallback(1, "Order Status")
        myAccountCallback.myAccountCallback(2, "Track Order")
        myAccountCallback.myAccountCallback(3, "Track Order")

        // The map fragment is nested in this layout, so it is found through childFragmentManager;
        // if it is missing, getMapAsync never runs and polling never starts.
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        myView.findViewById<MaterialButton>(R.id.mbtContactCallCenter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                if (customerCarePhone.length > 0) {
                    // ACTION_DIAL opens the dialer with the number and needs no permission. The
                    // number comes from the latest tracking response, so it stays empty until one
                    // succeeds.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:" + customerCarePhone)
                    startActivity(intent)
                }else{
                    Common.Prompt.showOk(activity!!, "Acme Food Alert!", "This app don't have customer number", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(isOkButton: Boolean?) {}
                    })
                }
            }
        })
    }

    /**
     * A null map is ignored, and then no polling runnable is created.
     */
    override fun onMapReady(maps: GoogleMap?) {
        if (maps != null) {
            googleMap = maps
            setStartLocation()
        }
    }

    private fun setStartLocation() {
        // The runnable re-posts itself after each call, so polling continues every delay
        // milliseconds until onStop removes it. This happens even when trackOrderFire returns
        // early, so the no-internet prompt can repeat once a minute. A runnable that onStart
        // posted again for an earlier map is removed first.
        runnable?.let { handler.removeCallbacks(it) }
        runnable = object : Runnable {
            override fun run() {
                trackOrderFire()
                handler.postDelayed(this, delay.toLong())
            }
        }
        // The first poll runs 200 ms after the map is ready; after that the interval is delay.
        handler.postDelayed(runnable!!, 200)
    }

    /**
     * Sends one tracking request and, on success, updates the text views, checkboxes and map; it
     * runs on the handler thread each time the runnable fires.
     */
    private fun trackOrderFire() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Acme Food Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(isOkButton: Boolean?) {}
            })
            return
        }
        // The Elvis operator binds tighter than ">", so a null userId counts as length 0 and gives
        // "GUEST".
        val userType: String = if (smartUser.userId?.length?:0 > 0) {
            "CUSTOMER"
        } else {
            "GUEST"
        }
        // The call is stored before enqueue so that onStop can cancel it if the fragment stops
        // while it is in flight.
        callOrderTrackData = myAccountApi.orderTrack(smartUser.userId, orderID, userType)
        callOrderTrackData?.enqueue(object : Callback<OrderTrackResponse> {
            override fun onResponse(call: Call<OrderTrackResponse>, response: Response<OrderTrackResponse>) {
                // Three gates in order: HTTP success, the body's success flag, then a non-null
                // response_data. Each failure shows a prompt, and body()!! throws if a successful
                // response has no body.
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.response_data != null) {
                            val responseData: ResponseData? = response.body()!!.response_data
                            myView.findViewById<AppCompatTextView>(R.id.tvorderID).text = response.body()!!.response_data.orderNo
                            // estimatedDeliveryTime is split as minutes, with 1440 per day. For
                            // 1505: days = 1, the remainder is 65, hours = 1 and minutes = 5.
                            val days = responseData!!.estimatedDeliveryTime/(60*24)
                            val hours =  (responseData.estimatedDeliveryTime%(60*24))/60
                            val minutes = (responseData.estimatedDeliveryTime%(60*24))%60

                            // Uses the singular label unless the count is above 1, so 1 gives "1
                            // Day -" and 3 gives "3 Days -"; a zero part becomes an empty string.
                            val finalDays = if (days !=0) {
                                if (days > 1) {
                                    "$days Days -"
                                }else{
                                    "$days Day -"
                                }
                            }else{
                                ""
                            }

                            val finalHours = if (hours !=0) {
                                if (hours > 1) {
                                    "$hours Hrs -"
                                }else{
                                    "$hours Hr -"
                                }
                            }else{
                                ""
                            }

                            val finalMin = if (minutes !=0) {
                                if (minutes > 1) {
                                    "$minutes Mins"
                                }else{
                                    "$minutes Min"
                                }
                            }else{
                                ""
                            }



                            // The three parts are always joined with single spaces, so 1505 shows
                            // "1 Day - 1 Hr - 5 Mins" and 65 shows " 1 Hr - 5 Mins" with a leading
                            // space.
                            myView.findViewById<AppCompatTextView>(R.id.atvExpectedTime).text = "$finalDays $finalHours $finalMin"

                            // From here the call-center button dials this number instead of
                            // showing the no-number prompt.
                            customerCarePhone = response.body()!!.response_data.customerCarePhone

                            // Status -2 shows only the cancel and order-placed boxes, both
                            // checked, and hides and unchecks the four progress steps.
                            if (responseData.status == -2) {
                                myView.findViewById<MaterialCheckBox>(R.id.chkbCancelOrderStatus).visibility = View.VISIBLE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbCancelOrderStatus).isChecked = true

                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderPlacedStatus).visibility = View.VISIBLE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderPlacedStatus).isChecked = true

                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderConfirmedByRestaurant).visibility = View.GONE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderConfirmedByRestaurant).isChecked = false

                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsReadyForCollection).visibility = View.GONE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsReadyForCollection).isChecked = false

                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsOnTheWay).visibility = View.GONE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsOnTheWay).isChecked = false

                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderHaveBeenDelivered).visibility = View.GONE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderHaveBeenDelivered).isChecked = false

                            }else{
                                // Any other status hides the cancel box and shows all five
                                // progress boxes.
                                myView.findViewById<MaterialCheckBox>(R.id.chkbCancelOrderStatus).visibility = View.GONE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbCancelOrderStatus).isChecked = false

                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderPlacedStatus).visibility = View.VISIBLE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderConfirmedByRestaurant).visibility = View.VISIBLE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsReadyForCollection).visibility = View.VISIBLE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsOnTheWay).visibility = View.VISIBLE
                                myView.findViewById<MaterialCheckBox>(R.id.chkbOrderHaveBeenDelivered).visibility = View.VISIBLE

                                // Status n checks the first n progress boxes, so status 3 checks
                                // placed, confirmed and ready but not on-the-way or delivered.
                                // Values outside 1 to 5 leave the check states from the previous
                                // poll.
                                if (responseData.status == 1) {
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderPlacedStatus).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderConfirmedByRestaurant).isChecked = false
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsReadyForCollection).isChecked = false
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsOnTheWay).isChecked = false
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderHaveBeenDelivered).isChecked = false
                                }else if (responseData.status == 2) {
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderPlacedStatus).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderConfirmedByRestaurant).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsReadyForCollection).isChecked = false
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsOnTheWay).isChecked = false
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderHaveBeenDelivered).isChecked = false
                                }
                                else if (responseData.status == 3) {
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderPlacedStatus).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderConfirmedByRestaurant).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsReadyForCollection).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsOnTheWay).isChecked = false
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderHaveBeenDelivered).isChecked = false
                                }
                                else if (responseData.status == 4) {
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderPlacedStatus).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderConfirmedByRestaurant).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsReadyForCollection).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsOnTheWay).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderHaveBeenDelivered).isChecked = false
                                }
                                else if (responseData.status == 5) {
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderPlacedStatus).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderConfirmedByRestaurant).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsReadyForCollection).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderIsOnTheWay).isChecked = true
                                    myView.findViewById<MaterialCheckBox>(R.id.chkbOrderHaveBeenDelivered).isChecked = true
                                }

                            }
                            // The bitmaps are decoded from resources again on every successful
                            // poll.
                            val driverIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.user_placeholder))
                            val restaurantIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.restaurant_placeholder))
                            // Clearing first removes the markers and the route polyline of the
                            // previous poll, so polls do not stack overlays.
                            refreshMap()

                            if (startMarker != null) {
                                startMarker?.remove()
                            }
                            // The vendor marker carries the response's address as its title and
                            // the customer marker its customerAddress.
                            startMarker = googleMap.addMarker(MarkerOptions().position(LatLng(responseData.vendorLat.toDouble(), responseData.vendorLong.toDouble()))
                                    .title(response.body()!!.response_data.address).icon(restaurantIcon))

                            endMarker = googleMap.addMarker(MarkerOptions().position(LatLng(responseData.customerLat.toDouble(), responseData.customerLong.toDouble()))
                                    .title(response.body()!!.response_data.customerAddress).icon(driverIcon))

                            // The route runs from vendor to customer and is fetched by a separate
                            // request; it is drawn only when that response arrives, after the
                            // camera move below.
                            val getpath: String = getDirectionsUrl(LatLng(responseData.vendorLat.toDouble(), responseData.vendorLong.toDouble()), LatLng(responseData.customerLat.toDouble(), responseData.customerLong.toDouble()))!!
                            getPathApi(getpath)

                            // The camera jumps to the customer at zoom 17 at once; drawRouteOnMap
                            // may later animate it to the second route point.
                            val cameraPosition = CameraPosition.Builder().target(LatLng(responseData.customerLat.toDouble(), responseData.customerLong.toDouble()))// Sets the center of the map to the customer location
                                    .zoom(17f)                   // Sets the zoom
                                    .build()                   // Creates a CameraPosition from the builder
                            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
                        } else {
                            Common.Prompt.showOk(activity!!, "Acme Food Alert!", response.body()!!.message, R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                                override fun onClick(isOkButton: Boolean?) {}
                            })
                        }
                    } else {
                        Common.Prompt.showOk(activity!!, "Acme Food Alert!", response.body()!!.message, R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                            override fun onClick(isOkButton: Boolean?) {}
                        })
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Acme Food Alert!", response.message(), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(isOkButton: Boolean?) {}
                    })
                }
            }

            override fun onFailure(call: Call<OrderTrackResponse>, t: Throwable) {
                // Cancellation from onStop ends up here and is only logged, so leaving the screen
                // does not show a toast.
                if (call.isCanceled()) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }
        })
    }

    /**
     * Fetches the directions JSON for a full URL built by getDirectionsUrl, decodes it into points
     * and draws it. It uses the same connectivity gate as trackOrderFire.
     */
    private fun getPathApi(url: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Acme Food Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(isOkButton: Boolean?) {}
            })
            return
        }
        callDirectionObject = myAccountApi.getGooglePathResponse(url)
        callDirectionObject?.enqueue(object : Callback<DirectionObject> {
            override fun onResponse(call: Call<DirectionObject>, response: Response<DirectionObject>) {
                if (response.isSuccessful) {
                    Log.d("JSON Response", response.toString())
                    // Only the status string "OK" leads to drawing; any other status shows a
                    // generic server-error prompt.
                    if (response.body()!!.status.equals("OK")) {
                        val points = getDirectionPolylines(response.body()!!.routes)
                        drawRouteOnMap(points)
                    } else {
                        Common.Prompt.showOk(activity!!, "Acme Food Alert!", "Server Error", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                            override fun onClick(isOkButton: Boolean?) {}
                        })
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Acme Food Alert!", response.message(), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(isOkButton: Boolean?) {}
                    })
                }
            }

            // Same rule as the tracking call: a cancelled call only logs, and other failures show
            // the throwable's message as a toast.
            override fun onFailure(call: Call<DirectionObject>, t: Throwable) {
                if (call.isCanceled()) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }
        })
    }

    /**
     * Builds the directions request on the base URL from RetrofitHendler. For origin (1.5, 2.5)
     * and destination (3.0, 4.0) the query starts
     * "origin=1.5,2.5&destination=3.0,4.0&sensor=false&mode=driving&". The result is never null
     * despite the nullable return type.
     */
    private fun getDirectionsUrl(origin: LatLng, dest: LatLng): String? {
        // Origin of route
        val str_origin = "origin=" + origin.latitude + "," + origin.longitude
        // Destination of route
        val str_dest = "destination=" + dest.latitude + "," + dest.longitude
        // API key
        val key = "key=" + "YOUR_GOOGLE_MAPS_API_KEY"
        // Building the parameters to the web service
        val parameters = "$str_origin&$str_dest&sensor=false&mode=driving&$key"
        // Output format
        val output = "json"
        // Building the url to the web service
        return RetrofitHendler.baseUrl(activity!!) + "maps/api/directions/$output?$parameters"
    }

    /**
     * A method to download json data from url
     */
    @Throws(IOException::class)
    private fun downloadUrl(strUrl: String): String {
        // Stays empty unless the whole body is read; any exception while connecting or reading is
        // logged and "" is returned.
        var data = ""
        var iStream: InputStream? = null
        var urlConnection: HttpURLConnection? = null
        try {
            val url = URL(strUrl)

            // Creating an http connection to communicate with url
            urlConnection = url.openConnection() as HttpURLConnection

            // Connecting to url
            urlConnection.connect()

            // Reading data from url
            iStream = urlConnection.inputStream

            // Lines are appended without their line breaks, so the result is the body with
            // newlines removed.
            BufferedReader(InputStreamReader(iStream)).let {
                val sb = StringBuffer()

                var line: String? = it.readLine()
                while (line != null) {
                    sb.append(line)
                    line = it.readLine()
                }

                data = sb.toString()
                it.close()

            }
        } catch (e: Exception) {
            Log.d("Exception", e.toString())
        } finally {
            // Runs whether or not reading succeeded; an IOException from close here propagates, as
            // the @Throws declares.
            iStream?.close()
            urlConnection?.disconnect()
        }
        return data
    }

    /**
     * Resumes polling 200 ms after the fragment becomes visible again, but only if onMapReady has
     * already created the runnable.
     */
    override fun onStart() {
        super.onStart()
        runnable?.let { handler.postDelayed(it, 200) }
    }

    /**
     * Cancels both in-flight requests and removes pending polls before super.onStop, so no
     * callback runs against the stopped fragment's map after this.
     */
    override fun onStop() {
        callOrderTrackData?.cancel()
        callDirectionObject?.cancel()
        runnable?.let { handler.removeCallbacks(it) }
        super.onStop()
    }

    private fun drawRouteOnMap(points: ArrayList<LatLng>) {
        // The line is 5 pixels wide and geodesic, so long segments follow the earth's curvature.
        val opts = PolylineOptions().width(5f).color(Color.parseColor("#64a100")).geodesic(true)
        opts.addAll(points)
        googleMap.addPolyline(opts)
        // The camera moves only when the route has at least two points. The polyline has
        // already been added either way.
        if (points.size < 2) return
        val cameraPosition = CameraPosition.Builder().target(LatLng(points[1].latitude, points[1].longitude))// Sets the center of the map to the second route point
                .zoom(17f)                   // Sets the zoom
                .build()                   // Creates a CameraPosition from the builder
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    /**
     * Concatenates the decoded points of every step of every leg of every route, in order. With
     * more than one route, all of them go into one list, and the drawn polyline joins the end of
     * one route to the start of the next.
     */
    private fun getDirectionPolylines (routes : ArrayList<RouteObject>) : ArrayList<LatLng>{
        val directionList = ArrayList<LatLng>()
        for (route in routes){
            val legs = route.legs
            for (leg in legs){
                val steps = leg.steps
                for (step in steps){
                    val polyline_object = step.polyline
                    val points = polyline_object.points
                    val single_polyline = decodePoly(points)

                    for (direction in single_polyline){
                        directionList.add(direction)
                    }
                }
            }
        }
        return directionList
    }

    /**
     * Decodes a Google encoded polyline. Each character minus 63 yields 5 data bits plus a
     * continuation bit (0x20), and the bits build a value least significant group first. Each lat
     * or lng value is a zigzag-coded delta added to the running total, then divided by 1e5. A
     * string that ends inside a value makes encoded[index++] throw.
     */
    private fun decodePoly(encoded: String): List<LatLng> {
        val poly = ArrayList<LatLng>()
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0
        while (index < len) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                // For example, 'A' (65) gives 2, which has no continuation bit; 2 is even, so the
                // delta is 2 shr 1 = 1. '@' (64) gives 1, which is odd, so the delta is (1 shr
                // 1).inv() = -1.
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            // The lowest bit marks a negative delta, and inverting the shifted value restores the
            // sign. So "@A" decodes to (-0.00001, 0.00001), and "??" decodes to (0.0, 0.0).
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            // Latitude and longitude are running sums of the deltas, so each point depends on
            // every earlier point in the same string.
            val p = LatLng(lat.toDouble() / 1E5, lng.toDouble() / 1E5)
            poly.add(p)
        }
        return poly
    }

    /**
     * Removes every marker, polyline and other overlay from the map; the tracking callback calls
     * it before adding the new markers and before requesting the route.
     */
    private fun refreshMap() {
        googleMap.clear()
    }
}

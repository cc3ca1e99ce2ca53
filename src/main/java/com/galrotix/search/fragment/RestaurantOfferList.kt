/*
 * Shows the vendors tied to one banner offer near the user's delivery location, and lets the user
 * open a vendor or toggle it as a favourite. onCreateView reads the banner ID and screen name from
 * the arguments and takes the API, the network helper and the callbacks from the host activity.
 * onViewCreated wires the adapter to the shared vendors list, then gets coordinates from the
 * stored delivery address or, after a location permission request, from the last known location
 * passed through getCurrentLocation. On success both paths reach dashboard, which fetches the
 * vendor list and refills vendors in place so the adapter sees the change. A successful toggle in
 * favouriteChange repeats the same location steps to reload the list.
 */
package com.galrotix.search.fragment

import android.Manifest
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.galrotix.mapsearch.DeliveryAddressManager
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.search.R
import com.galrotix.search.SearchCallback
import com.galrotix.search.adapter.NearbyVenderAdapterBannnerOfferList
import com.galrotix.search.api.SearchApi
import com.galrotix.search.model.bannerofferrestauranslist.BannerOfferListResponse
import com.galrotix.search.model.bannerofferrestauranslist.Vendor
import com.galrotix.search.model.fav.DoFavUnFav
import com.github.galnotro.location.LocationProvider
import com.github.galnotro.retrofit.network.RetrofitHendler
import java.io.IOException
import java.net.SocketTimeoutException
import modularization.libraries.actions.Actions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.metadata.MetaData
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * The host activity must implement SearchCallback, because onCreateView casts activity to it and
 * the cast throws ClassCastException if it does not.
 */
class RestaurantOfferList : Fragment() {
    /**
     * Holds the newest vendor list request so onStop can cancel it; each dashboard call that gets
     * past the connectivity check overwrites it.
     */
    private var callVenderData: Call<BannerOfferListResponse>? = null
    /**
     * Overwritten by each favouriteChange call that gets past the connectivity and guest checks.
     */
    private var callDoFavUnFav: Call<DoFavUnFav>? = null
    /**
     * Set to this fragment in onCreateView and passed to the activity through mySearchCallback.
     */
    lateinit var restaurantOfferList: RestaurantOfferList
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myView: View
    private var cartRestaurant: CartRestaurant? = null
    /**
     * Loaded from UserSessionManager in onCreateView; its userId and user type go with every
     * request this fragment sends.
     */
    lateinit var smartUser: SmartUser
    lateinit var searchApi: SearchApi
    /**
     * The default "1" is replaced in onCreateView by the "ID" argument, which is sent to
     * bannerVendorList as the banner filter.
     */
    var bannerID: String = "1"
    var screenName: String = ""
    lateinit var searchCallback: SearchCallback
    /**
     * One list instance is shared with the adapter: it is created in onCreate and afterwards only
     * cleared and refilled, never reassigned, so the adapter keeps reading the current data.
     */
    lateinit var vendors: ArrayList<Vendor>
    lateinit var nearbyVenderAdapterBannnerOfferList: NearbyVenderAdapterBannnerOfferList
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, before onViewCreated hands this same list to the adapter.
        vendors = ArrayList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_restaurant, container, false)
        restaurantOfferList = this@RestaurantOfferList
        myView = view
        smartUser = UserSessionManager.getCurrentUser(activity)
        // The !! needs the fragment to be attached, and the cast needs the host to implement
        // SearchCallback; the API service and the network helper both come from that host.
        searchCallback = activity!! as SearchCallback
        searchApi = searchCallback.apiSearchCallBack()
        retrofitHendler = searchCallback.retrofitHendlerCallBack()
        smartUser = UserSessionManager.getCurrentUser(activity)
        // Both arguments are required, because the !! throws if the bundle or either key is
        // missing.
        bannerID = arguments?.getString("ID")!!
        screenName = arguments?.getString("screenName")!!
        android.util.Log.e("@@@screenName", "==>$screenName")
        android.util.Log.e("@@@ID", "==>$bannerID")
        // Notifies the host three times with the codes 1, 2 and 3, each time passing the screen
        // name and this fragment; the activity's implementation decides what each code does.
        searchCallback.mySearchCallback(1, screenName, restaurantOfferList)
        searchCallback.mySearchCallback(2, screenName, restaurantOfferList)
        searchCallback.mySearchCallback(3, screenName, restaurantOfferList)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A LinearLayoutManager built from a context lays the vendor rows out vertically.
        requireView().findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)!!.layoutManager =
            LinearLayoutManager(activity)
        // Adapter callback: the command "FavUnfav" toggles the favourite flag of the tapped
        // vendor, and any other command opens that vendor.
        nearbyVenderAdapterBannnerOfferList = NearbyVenderAdapterBannnerOfferList(object : NearbyVenderAdapterBannnerOfferList.MyInterface {
            override fun onCustomClick(position: Int, command: String) {
                if ("FavUnfav" == command) {
                    // Only users whose type is "CUSTOMER" can toggle favourites; any other type
                    // gets the login prompt instead.
                    if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
                        // position indexes the shared vendors list, so it has to match the data
                        // the adapter is currently showing.
                        val nearByVendor: Vendor = vendors[position]
                        // A favorite of 0 means the vendor is not yet a favourite, so "YES" is
                        // sent; any other value sends "NO". For example, favorite = 1 sends "NO".
                        if (nearByVendor.favorite == 0) {
                            favouriteChange("YES", nearByVendor.id)
                        } else {
                            favouriteChange("NO", nearByVendor.id)
                        }
                    } else {
                        Common.Prompt.show(
                            activity!!,
                            "Foodie Hub Alert!",
                            "You have to Login for adding any restaurant to your favourites list.",
                            R.string.prompt_cancel_text,
                            R.string.prompt_accept_text,
                            Common.Prompt.OnClickListener { positiveResult ->
                                if (positiveResult) {
                                    // Accepting the prompt logs the user out, and the logout
                                    // intent is started only if logout returns true.
                                    if (UserSessionManager.logout(activity)) {
                                        startActivity(
                                            Actions.openLogoutIntent(
                                                activity!!
                                            )
                                        )
                                    }
                                }
                            })
                    }
                } else {
                    // The saved cart restaurant is read here only to be logged next to the tapped
                    // vendor's id.
                    cartRestaurant = CartManager.getSavedRestaurant(activity!!)
                    android.util.Log.e("@@@vendors_id", "==>" + vendors[position].id)
                    android.util.Log.e(
                        "@@@cartRestaurant_id",
                        "==>" + cartRestaurant?.venderID
                    )
                    // Stores the tapped vendor's name through CartManager before leaving this
                    // screen.
                    CartManager.saveRestaurantHeader(
                        activity!!,
                        vendors[position].name
                    )
                    val uri =
                        "book://choice/?venderID=" + vendors[position].id + "&delivery=" + vendors[position].delivery
                    findNavController().navigate(Uri.parse(uri))
                }
            }

            // Left empty: each dashboard call loads the whole list at once, with no paging.
            override fun onLoadMore() {
            }
        }, vendors)

        requireView().findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)!!.adapter =
            nearbyVenderAdapterBannnerOfferList

        // A stored delivery address with a non-empty fullAddress is used directly; otherwise the
        // device location is requested.
        val addres = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        if (addres != null && !addres.fullAddress?.isEmpty()!!) {
            // The stored coordinates go straight to dashboard, whose parameters are strings.
            dashboard(addres.latitude, addres.longitude)
        } else {
            // Asks for fine and coarse location together; the listener receives one granted flag
            // for the request.
            Common.Permissions.request(
                activity!!,
                object : Common.Permissions.OnGrantedListener {
                    override fun onResult(granted: Boolean, permissions: List<String>) {
                        if (granted) {
                            // Shows the loader while the last location and its address are
                            // resolved; dashboard keeps it visible until its own request ends.
                            val progressBarLoader =
                                myView.findViewById<View>(R.id.progressBarLoader)
                            progressBarLoader.visibility = View.VISIBLE
                            LocationProvider.requestLastLocation(
                                activity!!,
                                object : LocationProvider.OnLastLocationListener {
                                    override fun onSuccess(location: Location) {
                                        // Without a connection the address lookup is skipped, the
                                        // loader is hidden and the no-internet prompt is shown.
                                        if (retrofitHendler.isConnected()) {
                                            getCurrentLocation(location)
                                        } else {
                                            progressBarLoader.visibility = View.GONE
                                            Common.Prompt.showOk(
                                                activity!!, "Foodie Hub Alert!",
                                                resources.getString(R.string.no_internet),
                                                R.string.prompt_ok_text
                                            ) {}
                                            return
                                        }
                                    }

                                    // When no location can be read, the user is sent to the map
                                    // search screen to pick an address by hand.
                                    override fun onFailure(exception: Exception) {
                                        Common.Prompt.showOk(
                                            activity!!,
                                            "Foodie Hub Alert!",
                                            "Location Failed: " + exception.message,
                                            R.string.prompt_ok_text
                                        ) {}
                                        val progressBarLoader =
                                            myView.findViewById<View>(R.id.progressBarLoader)
                                        progressBarLoader.visibility = View.GONE
                                        // Pops the back stack up to and including MapsFragment, so
                                        // map search opens without that entry below it.
                                        val navOptions: NavOptions =
                                            NavOptions.Builder().setPopUpTo(
                                                R.id.MapsFragment,
                                                true
                                            )
                                                .build()
                                        // The target is a deep link that the navigation graph
                                        // resolves.
                                        findNavController().navigate(
                                            Uri.parse("mapsearch://mapsearch"), navOptions
                                        )
                                    }
                                })
                        } else {
                            // A denied permission only shows a prompt; the loader was not shown on
                            // this path, so there is nothing to hide.
                            Common.Prompt.showOk(
                                activity!!, "Foodie Hub Alert!",
                                "Location Permission not granted , check location settings",
                                R.string.prompt_ok_text
                            ) {}
                        }
                    }
                },
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }

    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Stops location updates whenever the fragment leaves the foreground.
        LocationProvider.stopLocationUpdates()
    }

    override fun onStop() {
        // Cancelling here makes dashboard's onFailure run with isCanceled true, which suppresses
        // its prompts after the fragment has stopped.
        callVenderData?.cancel()
        super.onStop()
    }

    /**
     * Turns a device location into a delivery address through DeliveryAddressManager, then loads
     * the list with the coordinates it returns; the coordinates are passed as strings.
     */
    fun getCurrentLocation(location: Location) {
        DeliveryAddressManager.getCurrentDeliveryLocation(
            activity!!, smartUser.userId, UserSessionManager.getUserType(smartUser),
            location.latitude.toString(), location.longitude.toString(),
            object : DeliveryAddressManager.SelectedDeliveryAddressCallback {
                override fun success(
                    command: String,
                    address: String,
                    country: String,
                    lat: String,
                    lng: String
                ) {
                    // Uses the lat and lng returned by the manager rather than the raw device
                    // values.
                    dashboard(lat, lng)
                }

                // On failure the user can retry, which calls this method again with the same
                // location, or decline, which hides the loader.
                override fun failure(error: String) {
                    Common.Prompt.show(
                        activity!!,
                        "Foodie Hub Alert!",
                        "Do you want to retry?",
                        R.string.prompt_cancel_text,
                        R.string.prompt_accept_text,
                        Common.Prompt.OnClickListener { positiveResult ->
                            if (positiveResult) {
                                getCurrentLocation(location)
                            } else {
                                myView.findViewById<View>(R.id.progressBarLoader).visibility =
                                    View.GONE
                            }
                        })
                }
            })
    }

    /**
     * Loads the vendors for bannerID around lat and lng. Without a connection it only shows a
     * prompt and leaves the list unchanged. Otherwise it shows the list and the loader and stores
     * the request in callVenderData so onStop can cancel it.
     */
    fun dashboard(lat: String, lng: String) {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!, "Foodie Hub Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text
            ) {}
            return
        }
        // Undoes the GONE state that an earlier empty result leaves on the list.
        myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).visibility =
            View.VISIBLE
        val progressBarLoader = myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.VISIBLE
        // Sends the user type along with the user id, the banner ID and the coordinates.
        callVenderData = searchApi.bannerVendorList(
            smartUser.userId, bannerID, lat, lng, UserSessionManager.getUserType(
                smartUser
            )
        )
        callVenderData?.enqueue(object : Callback<BannerOfferListResponse> {
            override fun onFailure(call: Call<BannerOfferListResponse>, t: Throwable) {
                // The loader is hidden before any branch runs, so no failure leaves it on screen.
                progressBarLoader.visibility = View.GONE
                // Cancellation is checked first because a cancelled Retrofit call also fails with
                // an IOException, which would otherwise show the "Timeout" prompt.
                if (call.isCanceled) {
                    // A cancelled call shows no prompt.
                } else if (t is SocketTimeoutException) {
                    Common.Prompt.showOk(
                        activity!!, "Foodie Hub Alert!",
                        "Connection Timeout",
                        R.string.prompt_ok_text
                    ) {}
                } else if (t is IOException) {
                    Common.Prompt.showOk(
                        activity!!, "Foodie Hub Alert!",
                        "Timeout",
                        R.string.prompt_ok_text
                    ) {}
                } else {
                    Common.Prompt.showOk(
                        activity!!, "Foodie Hub Alert!",
                        t.localizedMessage,
                        R.string.prompt_ok_text
                    ) {}
                }
                // Cancelled calls skip the prompts above, so this check only logs.
                if (call.isCanceled) {
                    // Logs to standard output when the call was cancelled, for example by onStop.
                    println("Call was cancelled forcefully")
                }
            }

            // Three outcomes: a non-empty vendor list replaces the shown data; success with null
            // data or no vendors clears the list and shows the not-found view and the server
            // message; a false success flag or an HTTP error only shows a message and keeps the
            // current list.
            override fun onResponse(
                call: Call<BannerOfferListResponse>,
                response: Response<BannerOfferListResponse>
            ) {
                progressBarLoader.visibility = View.GONE
                // Covers HTTP 2xx; other codes show response.message() in the outer else branch.
                if (response.isSuccessful()) {
                    // The body is read with !! on a 2xx response; success is the server's own
                    // flag.
                    if (response.body()!!.success) {
                        if (response.body()!!.response_data != null) {
                            // isNullOrEmpty treats a null vendor list and an empty one alike, and
                            // both lead to the not-found branch.
                            if (!response.body()!!.response_data?.vendor.isNullOrEmpty()) {
                                myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility =
                                    View.GONE
                                val data = response.body()!!.response_data
                                MetaData.getInstance()
                                if (!data.vendor.isNullOrEmpty()) {
                                    myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)!!.visibility =
                                        View.VISIBLE
                                    myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility =
                                        View.GONE
                                    // clear and addAll keep the same list object the adapter
                                    // holds; assigning a new list to vendors would leave the
                                    // adapter showing the old one.
                                    vendors.clear()
                                    vendors.addAll(data.vendor)
                                    nearbyVenderAdapterBannnerOfferList.notifyDataSetChanged()
                                }
                            } else {
                                // Emptying the shared list before notifying stops the adapter from
                                // showing vendors from an earlier load.
                                vendors.clear()
                                nearbyVenderAdapterBannnerOfferList.notifyDataSetChanged()
                                myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)!!
                                    .visibility = View.GONE
                                myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility =
                                    View.VISIBLE
                                Common.Prompt.showOk(
                                    activity!!, "Foodie Hub Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text
                                ) {}
                            }
                        } else {
                            // Same empty state as above, reached when response_data is null.
                            vendors.clear()
                            nearbyVenderAdapterBannnerOfferList.notifyDataSetChanged()
                            myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)!!
                                .visibility = View.GONE
                            myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility =
                                View.VISIBLE
                            Common.Prompt.showOk(
                                activity!!, "Foodie Hub Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text
                            ) {}
                        }
                    } else {
                        // The server's success flag is false: only its message is shown, and
                        // vendors keeps its earlier content.
                        Common.Prompt.showOk(
                            activity!!, "Foodie Hub Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text
                        ) {}
                    }
                } else {
                    Common.Prompt.showOk(
                        activity!!, "Foodie Hub Alert!",
                        response.message(),
                        R.string.prompt_ok_text
                    ) {}
                }
            }
        })
    }

    /**
     * Sends "YES" or "NO" for one vendor and, on success, reloads the list so the new flag shows.
     * It stops with a prompt when offline or when the user type is "GUEST".
     */
    private fun favouriteChange(favUnfav: String, vendorId: String) {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!, "Foodie Hub Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text
            ) {}
            return
        }
        val progressBarLoader = myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.VISIBLE
        val userType = UserSessionManager.getUserType(smartUser)
        // Guest users are stopped here, before any request is built.
        if ("GUEST" == userType) {
            Common.Prompt.showOk(
                activity!!, "Foodie Hub Alert!",
                resources.getString(R.string.guest_user_permission),
                R.string.prompt_ok_text
            ) {}
            return
        }
        // The request reuses the user type read above.
        callDoFavUnFav = searchApi.favouriteChange(
            smartUser.userId,
            vendorId,
            favUnfav,
            userType
        )
        callDoFavUnFav?.enqueue(object : Callback<DoFavUnFav> {
            override fun onFailure(call: Call<DoFavUnFav>, t: Throwable) {
                progressBarLoader.visibility = View.GONE
                // Callbacks can arrive after the fragment is detached; returning when it is not
                // added keeps activity!! and resources from being read without a host.
                if (!isAdded) return
                // As in dashboard, the subclass SocketTimeoutException is tested before
                // IOException.
                if (t is SocketTimeoutException) {
                    Common.Prompt.showOk(
                        activity!!, "Foodie Hub Alert!",
                        "Connection Timeout",
                        R.string.prompt_ok_text
                    ) {}
                } else if (t is IOException) {
                    Common.Prompt.showOk(
                        activity!!, "Foodie Hub Alert!",
                        "Timeout",
                        R.string.prompt_ok_text
                    ) {}
                } else if (call.isCanceled) {
                    println("Call was cancelled forcefully")
                } else {
                    Common.Prompt.showOk(
                        activity!!, "Foodie Hub Alert!",
                        t.localizedMessage,
                        R.string.prompt_ok_text
                    ) {}
                }
            }

            override fun onResponse(call: Call<DoFavUnFav>, response: Response<DoFavUnFav>) {
                progressBarLoader.visibility = View.GONE
                if (!isAdded) return
                if (response.isSuccessful()) {
                    // On success the server message is shown as a toast and the list is reloaded,
                    // so the vendor's favorite field reflects the change.
                    if (response.body()!!.success) {
                        Common.MyToast.show(activity!!, response.body()!!.message)
                        val addres =
                            DeliveryAddressStoreManager.getSelectedDeliveryAddress(
                                (activity!!)
                            )
                        if (addres != null && addres.fullAddress.isNotEmpty()) {
                            dashboard(addres.latitude, addres.longitude)
                        } else {
                            // Repeats the permission and last-location steps of onViewCreated; a
                            // change to one of them likely belongs in the other as well.
                            Common.Permissions.request(
                                activity!!,
                                object : Common.Permissions.OnGrantedListener {
                                    override fun onResult(
                                        granted: Boolean,
                                        permissions: List<String>
                                    ) {
                                        if (granted) {
                                            val progressBarLoader =
                                                myView.findViewById<View>(R.id.progressBarLoader)
                                            progressBarLoader.visibility = View.VISIBLE
                                            LocationProvider.requestLastLocation(
                                                activity!!,
                                                object : LocationProvider.OnLastLocationListener {
                                                    override fun onSuccess(location: Location) {
                                                        if (retrofitHendler.isConnected()) {
                                                            getCurrentLocation(location)
                                                        } else {
                                                            progressBarLoader.visibility = View.GONE
                                                            Common.Prompt.showOk(
                                                                activity!!,
                                                                "Foodie Hub Alert!",
                                                                resources.getString(R.string.no_internet),
                                                                R.string.prompt_ok_text
                                                            ) {}
                                                            return
                                                        }
                                                    }

                                                    // As in onViewCreated, a location failure sends the
                                                    // user to map search.
                                                    override fun onFailure(exception: Exception) {
                                                        Common.Prompt.showOk(
                                                            activity!!,
                                                            "Foodie Hub Alert!",
                                                            "Location Failed: " + exception.message,
                                                            R.string.prompt_ok_text
                                                        ) {}
                                                        val progressBarLoader =
                                                            myView.findViewById<View>(R.id.progressBarLoader)
                                                        progressBarLoader.visibility = View.GONE
                                                        val navOptions: NavOptions =
                                                            NavOptions.Builder().setPopUpTo(
                                                                R.id.MapsFragment,
                                                                true
                                                            )
                                                                .build()
                                                        findNavController().navigate(
                                                            Uri.parse("mapsearch://mapsearch"),
                                                            navOptions
                                                        )
                                                    }
                                                })
                                        } else {
                                            Common.Prompt.showOk(
                                                activity!!, "Foodie Hub Alert!",
                                                "Location Permission not granted , check location settings",
                                                R.string.prompt_ok_text
                                            ) {}
                                        }
                                    }
                                },
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                        }
                    } else {
                        // The server's success flag is false: its message is shown and the list is
                        // not reloaded.
                        Common.Prompt.showOk(
                            activity!!, "Foodie Hub Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text
                        ) {}
                    }
                } else {
                    // A non-2xx response shows only the HTTP status message.
                    Common.Prompt.showOk(
                        activity!!, "Foodie Hub Alert!",
                        response.message(),
                        R.string.prompt_ok_text
                    ) {}
                }
            }
        })
    }
}

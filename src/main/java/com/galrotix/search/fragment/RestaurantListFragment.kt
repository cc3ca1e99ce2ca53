/*
 * Shows the vendors of one category and lets the user open a vendor or mark it as a favourite. The
 * host activity must implement SearchCallback, which supplies the SearchApi and RetrofitHendler
 * used for every request. When the view is created a location is chosen. That is a stored delivery
 * address with a non-empty full address, or else the device's last location turned into a delivery
 * point by DeliveryAddressManager. dashboard then loads vendors near that point into the vendors
 * list shared with NearbyVenderAdapter. A successful favourite change runs the same location
 * choice again, so the list reloads with fresh favourite flags, and onStop cancels a pending
 * dashboard request.
 */
package com.galrotix.search.fragment

import android.Manifest
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.galrotix.mapsearch.DeliveryAddressManager
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.search.R
import com.galrotix.search.SearchCallback
import com.galrotix.search.adapter.NearbyVenderAdapter
import com.galrotix.search.api.SearchApi
import com.galrotix.search.model.fav.DoFavUnFav
import com.galrotix.search.model.search.SearchData
import com.galrotix.search.model.search.Vendor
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
 * Needs the arguments "ID" and "screenName" and a host activity that implements SearchCallback.
 * Both argument reads and the cast are forced, so onCreateView throws without them.
 */
class RestaurantListFragment : Fragment() {
     var selectedCategoryName: String = ""
     /**
      * Category id sent with every dashboard request. The default "1" is replaced from the "ID"
      * argument in onCreateView before any request can be made.
      */
     var selectedCategoryId: String = "1"
    /**
     * Points at this same fragment, so code inside the anonymous listeners can name its members
     * and its activity directly.
     */
    lateinit var  restaurantListFragment:RestaurantListFragment
    lateinit var  searchCallback:SearchCallback
    lateinit var  searchApi :SearchApi
    lateinit var  retrofitHendler :RetrofitHendler
    lateinit var  smartUser :SmartUser
    /**
     * Created in onCreate and handed to NearbyVenderAdapter as its backing list. dashboard changes
     * it in place, so the adapter shows the new rows after notifyDataSetChanged, and click
     * positions index straight into it.
     */
    lateinit var vendors: ArrayList<Vendor>
    lateinit var  nearbyVenderAdapter:NearbyVenderAdapter
    /**
     * Holds the latest dashboard request so onStop can cancel it. Each dashboard call replaces the
     * reference, so only the newest request is cancelled.
     */
    private var callVenderData: Call<SearchData>? = null
    /**
     * Latest favourite request. Nothing cancels it, so its callbacks check isAdded before touching
     * the view or the activity.
     */
    private var callDoFavUnFav: Call<DoFavUnFav>? = null
    /**
     * Root view kept from onCreateView. The asynchronous callbacks find the loader, the list and
     * the not-found text through it.
     */
    lateinit var myView:View
    /**
     * Filled from CartManager when a vendor row is opened; here it is only read for logging.
     */
    internal var cartRestaurant: CartRestaurant? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list must exist before onViewCreated builds the adapter over it, and onCreate always
        // runs first.
        vendors = ArrayList<Vendor>()

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Keeps the soft keyboard closed while this list is on screen.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        val view =  inflater.inflate(R.layout.fragment_restaurant, container, false)
        // Set before any listener is created, because the listeners reach the fragment through
        // this field.
        restaurantListFragment=this

        myView=view

        smartUser = UserSessionManager.getCurrentUser(activity)
        searchCallback=activity as SearchCallback
        // Both collaborators come from the host activity, so every request and every connection
        // check here goes through the activity's instances.
        searchApi = searchCallback.apiSearchCallBack()
        retrofitHendler = searchCallback.retrofitHendlerCallBack()
        smartUser = UserSessionManager.getCurrentUser(activity)
        // Forced reads: a missing "ID" or "screenName" argument throws here, before the view is
        // returned.
        selectedCategoryId=arguments?.getString("ID")!!
        selectedCategoryName=arguments?.getString("screenName")!!
        Log.e("@@@screenName","==>"+selectedCategoryId)
        Log.e("@@@ID","==>"+selectedCategoryName)


        // Calls the host activity three times, with the codes 1, 2 and 3 in that order, each time
        // passing the category name and this fragment. What each code does is up to the activity.
        searchCallback?.mySearchCallback(1,selectedCategoryName,restaurantListFragment)
        searchCallback?.mySearchCallback(2,selectedCategoryName,restaurantListFragment)
        searchCallback?.mySearchCallback(3,selectedCategoryName,restaurantListFragment)

        return view
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hides any keyboard still tied to the view, in addition to the soft input mode set in
        // onCreateView.
        GeneralUtil.hideKeyboard(activity!!, view)

        // A default LinearLayoutManager lays the vendors out as a vertical list, one per row.
        requireView().findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).layoutManager = LinearLayoutManager(activity)

        // Listener handed to the adapter. onCustomClick gets the row position and a command:
        // "FavUnfav" means the favourite toggle, and any other command means the row was opened.
        val mi = object : NearbyVenderAdapter.MyInterface
        {
            // Left empty, so a load-more event from the adapter fetches nothing more.
            override fun onLoadMore() {

            }

            override fun onCustomClick(position: Int, command: String) {
                // Only the "CUSTOMER" user type may change favourites. Every other type is offered
                // a log-out so it can sign in.
                if("FavUnfav"==command) {

                        // if logedin then doFav
                        if("CUSTOMER"==UserSessionManager.getUserType(restaurantListFragment.smartUser)) {
                            val vendor=vendors.get(position)
                            // A favorite of 0 sends "YES" to mark the vendor. Any other value, for
                            // example 1, sends "NO" to unmark it.
                            if(vendor.favorite==0){
                                favouriteChange("YES",vendor.id);
                            }else{
                                favouriteChange("NO",vendor.id);
                            }

                        }
                        // if not logedin then prompt for login
                        else {
                            // Cancel does nothing. Accept logs the session out and starts the
                            // logout intent from Actions, but only when logout returns true.
                            Common.Prompt.show(
                                    activity!!, "Eazzy Eats Alert!",
                                "You have to Login for adding any restaurant to your favourites list.",
                                    R.string.prompt_cancel_text,
                                    R.string.prompt_accept_text,
                                    object: Common.Prompt.OnClickListener{
                                        override fun onClick(ok: Boolean) {
                                            if (ok){
                                              val isLoggedOut= UserSessionManager.logout(restaurantListFragment.activity)
                                              if(isLoggedOut) {
                                                  restaurantListFragment.startActivity(Actions.openLogoutIntent(restaurantListFragment.activity!!))
                                              }
                                            }
                                        }
                                    })


                       }

                }
                else {
                        // Any command other than "FavUnfav" opens the vendor's next screen.
                        cartRestaurant=CartManager.getSavedRestaurant(restaurantListFragment.activity!!)
                        Log.e("@@@vendors_id","==>"+vendors.get(position).id)
                        Log.e("@@@cartRestaurant_id","==>"+restaurantListFragment.cartRestaurant?.venderID)

                        // The next screen gets the vendor id and its delivery value as a string;
                        // for example, a delivery of 1 is sent as "1".
                        val nextFragmentBudle= Bundle()
                        nextFragmentBudle.putString("venderID",vendors.get(position).id)
                        nextFragmentBudle.putString("delivery",vendors.get(position).delivery.toString())


                        // The vendor name is saved through CartManager as the restaurant header
                        // before the navigation to the delivery choice screen.
                        CartManager.saveRestaurantHeader(restaurantListFragment.activity!!,vendors.get(position).name)
                        findNavController().navigate(R.id.action_RestaurantListFragment_to_DeliveryChoicePrefFragment,nextFragmentBudle)


                }

            }

        }

        // Built over the same vendors list the listener reads, so a position passed to
        // onCustomClick is the matching index in vendors.
        nearbyVenderAdapter = NearbyVenderAdapter(mi, vendors)
        requireView().findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).adapter=nearbyVenderAdapter


        // check storage for for selected user delivery address // if found then send thos address for dashboard else fetch current location
        val selectedDeliveryAddress =
                DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        // A stored address is used before the device location, but only when its full address is
        // non-empty. For example, "" falls through to the permission request, while a non-empty
        // address goes straight to dashboard with its own latitude and longitude. A null
        // fullAddress throws at the forced read.
        if (selectedDeliveryAddress != null) {
            if (!selectedDeliveryAddress.fullAddress!!.isEmpty()) {
                dashboard(selectedDeliveryAddress.latitude,selectedDeliveryAddress.longitude)
                return
            }
        }
       // not found
        Common.Permissions.request(
                activity!!,
                object : Common.Permissions.OnGrantedListener {
                    // Runs once the fine and coarse location permissions have been asked for. When
                    // granted is false the user only sees a prompt, and the list stays empty.
                    override fun onResult(granted: Boolean, permissions: List<String>) {
                        if (granted) {
                            // request access success / everything was all right

                            myView.findViewById<View>(R.id.progressBarLoader).visibility=View.VISIBLE
                            // The loader shown just above is hidden here when the connection check
                            // or the location lookup fails. Otherwise the loader stays up while
                            // getCurrentLocation and dashboard run.
                            LocationProvider.requestLastLocation(activity!!,
                                    object :LocationProvider.OnLastLocationListener{
                                        override fun onSuccess(location: Location) {
                                            // we have user last location
                                            if(!retrofitHendler.isConnected()) {
                                                // The location is dropped when there is no
                                                // connection. The user must reopen the screen to try
                                                // again.
                                                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                                                Common.Prompt.showOk(
                                                    activity!!,
                                                        "Eazzy Eats Alert!",
                                                        resources.getString(R.string.no_internet),
                                                    R.string.prompt_ok_text,
                                                        object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
                                            } else {
                                                // The raw location is not sent to the dashboard.
                                                // getCurrentLocation first turns it into a delivery
                                                // location, and dashboard receives the coordinates
                                                // returned for it.
                                                getCurrentLocation(location)
                                            }

                                        }

                                        // Without a location the user is sent to map search to
                                        // pick one, after a prompt that shows the error message.
                                        override fun onFailure(error: java.lang.Exception) {
                                            // we cant get user last location
                                            Common.Prompt.showOk(
                                                activity!!,
                                                        "Eazzy Eats Alert!",
                                                        "Location Failed: " + error.message,
                                                        R.string.prompt_ok_text,
                                                        object: Common.Prompt.OnClickListener{
                                                            override fun onClick(ok: Boolean) {

                                                            }
                                                        })
                                                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE

                                                // popUpTo MapsFragment with inclusive true removes
                                                // that destination, and everything above it on the
                                                // back stack, before the deep link opens. Back then
                                                // does not return to the old map screen.
                                                val navOptions = NavOptions.Builder()
                                                        .setPopUpTo(R.id.MapsFragment, true)
                                                        .build();
                                                findNavController().navigate(Uri.parse("mapsearch://mapsearch"),navOptions)

                                            }

                                    })


                        }
                        else {
                            // When permission is refused, only this prompt is shown. No location
                            // lookup or request follows.
                            Common.Prompt.showOk(
                                activity!!,
                                    "Eazzy Eats Alert!",
                                    "Location Permission not granted , check location settings",
                                    R.string.prompt_ok_text,
                                    object:Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

                        }
                    }
                },
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        )

    }

    /**
     * Asks DeliveryAddressManager to turn a device location into a delivery location for the
     * current user. It passes the user id, the user type and both coordinates as strings, and on
     * success hands the returned lat and lon to dashboard.
     */
    fun getCurrentLocation(location: Location) {
        DeliveryAddressManager.getCurrentDeliveryLocation(activity!!,smartUser!!.userId ,UserSessionManager.getUserType(smartUser),location.latitude.toString(),location.longitude.toString(),
               object :DeliveryAddressManager.SelectedDeliveryAddressCallback{

                   // Only lat and lon are used; cmd, selectedAddress and state are ignored here.
                   override fun success(cmd:String,selectedAddress: String, state: String, lat: String, lon: String) {
                       dashboard(lat, lon)
                   }

                   override fun failure(error: String) {
                       Common.Prompt.show(
                           activity!!,
                               "Eazzy Eats Alert!",
                               "Do you want to retry?",
                               R.string.prompt_cancel_text,
                               R.string.prompt_accept_text,
                               object : Common.Prompt.OnClickListener {
                                   // Accept retries with the same location, so the request repeats
                                   // until it succeeds or the user cancels. Cancel hides the
                                   // loader, which is still showing from the location step.
                                   override fun onClick(ok: Boolean) {
                                       if (ok) {
                                           getCurrentLocation(location)
                                       } else {
                                           myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                                       }
                                   }
                               })
                   }
               }
        )
    }

    override fun onResume() {
        super.onResume()

    }
    override fun onPause() {
        super.onPause()
        // Stops LocationProvider's location updates whenever the fragment leaves the foreground.
        LocationProvider.stopLocationUpdates();
    }
    override fun onStop() {
        // Cancelling an in-flight request still calls its onFailure, with isCanceled true, and
        // that path shows no prompt.
        if (callVenderData != null) {
            callVenderData?.cancel()
        }
        super.onStop()
    }
    /**
     * Requests the vendors of selectedCategoryId around lat and lng and replaces the contents of
     * vendors. The coordinates are strings, passed as stored or as returned by
     * DeliveryAddressManager, and "DISTANCE" is passed as the last argument.
     */
    fun dashboard(lat : String,lng:String){


        // With no connection only a prompt is shown. The list keeps whatever it showed before, and
        // the loader is left as it is.
        if(!retrofitHendler.isConnected()){

            Common.Prompt.showOk(
                activity!!,
                    "Eazzy Eats Alert!",
                    resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                    object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

            return
        }
        // The list is made visible again before the request, since an earlier empty result may
        // have hidden it.
        myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).visibility=View.VISIBLE
        myView.findViewById<View>(R.id.progressBarLoader).visibility=View.VISIBLE
        // The request is stored before it is enqueued, so onStop can cancel it while it is in
        // flight.
        callVenderData = searchApi.dashboard(smartUser!!.userId ,selectedCategoryId,lat,lng, UserSessionManager.getUserType(smartUser),  "DISTANCE")
        callVenderData?.enqueue(object : Callback<SearchData> {
            override fun onResponse(call: Call<SearchData>, response: Response<SearchData>) {
                // The loader is hidden first, so every outcome below ends with it gone.
                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                // Three outcomes. An HTTP success with success true fills or empties the list.
                // success false shows the server's message. An HTTP error shows
                // response.message().
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        // A null responseData, a null vendor list and an empty vendor list all
                        // count as no results. The old vendors are cleared so stale rows vanish,
                        // the list is hidden, the not-found text is shown and the server message
                        // is prompted.
                        if(response.body()!!.responseData==null || response.body()!!.responseData.vendor==null || response.body()!!.responseData.vendor.isEmpty() ){
                                vendors.clear()
                                nearbyVenderAdapter?.notifyDataSetChanged()
                            myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).visibility=View.GONE
                            myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility=View.VISIBLE
                            // open no vendor view
                            Common.Prompt.showOk(
                                activity!!,
                                    "Eazzy Eats Alert!",
                                    response.body()!!.message,
                                R.string.prompt_ok_text,
                                    object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
                            return
                        }

                        // Hides any not-found text left from an earlier empty result.
                        myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility=View.GONE
                        val orderLists = response.body()!!.responseData
                        MetaData.getInstance()
                        if (orderLists != null && orderLists.vendor != null&& !orderLists.vendor.isEmpty()) {
                            myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list).visibility=View.VISIBLE
                            myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility=View.GONE
                            // The contents are replaced in place rather than with a new list,
                            // because the adapter holds this same ArrayList; for example, 3 old
                            // rows and 5 new ones leave exactly the 5 new ones.
                            vendors.clear()
                            vendors.addAll(orderLists.vendor)
                            nearbyVenderAdapter?.notifyDataSetChanged()
                        }

                    }
                    else {
                        Common.Prompt.showOk(
                            activity!!,
                                "Eazzy Eats Alert!",
                                response.body()!!.message,
                            R.string.prompt_ok_text,
                                object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

                    }
                }
                else {
                    // For an HTTP error, Retrofit's response.message() is the status reason
                    // phrase.
                    Common.Prompt.showOk(
                        activity!!,
                            "Eazzy Eats Alert!",
                            response.message(),
                        R.string.prompt_ok_text,
                            object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
                }
            }

            override fun onFailure(call: Call<SearchData>, t: Throwable) {
                // The loader is hidden for every failure, cancellation included.
                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                // SocketTimeoutException is a subclass of IOException, so it is tested first to
                // get its own "Connection Timeout" text. Every other IOException shows "Timeout".
                if (call.isCanceled) {
                    // A cancelled call shows no prompt.
                } else if (t is SocketTimeoutException) {
                    Common.Prompt.showOk(
                        activity!!,
                            "Eazzy Eats Alert!",
                            "Connection Timeout",
                        R.string.prompt_ok_text,
                            object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

                } else if (t is IOException) {
                    Common.Prompt.showOk(
                        activity!!,
                            "Eazzy Eats Alert!",
                            "Timeout",
                        R.string.prompt_ok_text,
                            object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

                } else {
                    // Any other failure shows the throwable's localized message.
                    Common.Prompt.showOk(
                        activity!!,
                            "Eazzy Eats Alert!",
                            t.getLocalizedMessage(),
                        R.string.prompt_ok_text,
                            object: Common.Prompt.OnClickListener{
                                override fun onClick(ok: Boolean) {

                                }
                            })
                }

                // A cancelled call arrives as an IOException. It skips the prompts above and is
                // only logged here.
                if (call.isCanceled) {
                    System.out.println("Call was cancelled forcefully")
                }
            }
        })}



    /**
     * Sends a favourite change for vendorId, with "YES" or "NO" as chosen by the row click. On
     * success the whole list is reloaded, not just that vendor's flag.
     */
    internal fun favouriteChange(favUnfav: String, vendorId: String) {
        // With no connection only a prompt is shown, and nothing is sent.
        if (!retrofitHendler.isConnected()) {

            Common.Prompt.showOk(
                activity!!,
                    "Eazzy Eats Alert!",
                    resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                    object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility=View.VISIBLE

        // The user type is read once here and used both for the guest check and as the request's
        // last argument.
        val userType = UserSessionManager.getUserType(smartUser)
        // Guest users are stopped here with a permission prompt, and no request is sent.
        if ("GUEST" == userType) {
            Common.Prompt.showOk(
                activity!!,
                    "Eazzy Eats Alert!",
                    resources.getString(R.string.guest_user_permission),
                R.string.prompt_ok_text,
                    object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

            return
        }

        // Sent with the current user's id, the vendor id, the "YES" or "NO" value and the user
        // type.
        callDoFavUnFav = searchApi.favouriteChange(smartUser!!.userId, vendorId, favUnfav, userType)
        callDoFavUnFav?.enqueue(object : Callback<DoFavUnFav> {
            override fun onResponse(call: Call<DoFavUnFav>, response: Response<DoFavUnFav>) {
                // The response can arrive after the fragment has been detached. Returning early
                // skips the forced activity reads and view lookups below.
                if (!isAdded) return
                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        // The server's message is shown as a toast, and then the list is refreshed
                        // so the changed favourite flag shows.
                        Common.MyToast.show(activity!!, response.body()!!.message);
                        // refresh dashboard
                        val selectedDeliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
                        // Same choice as in onViewCreated: a stored address with a non-empty full
                        // address first, otherwise the location permission, then the last
                        // location, then getCurrentLocation.
                        if (selectedDeliveryAddress != null && !selectedDeliveryAddress.fullAddress!!.isEmpty()) {
                            dashboard(selectedDeliveryAddress.latitude, selectedDeliveryAddress.longitude)
                        } else {
                            // check permission
                            Common.Permissions.request(
                                    activity!!,
                                    object : Common.Permissions.OnGrantedListener {
                                        // When granted is true the same last-location steps as in
                                        // onViewCreated run. When it is false only a prompt is
                                        // shown, and the list keeps its current rows.
                                        override fun onResult(granted: Boolean, permissions: List<String>) {
                                            if (granted) {
                                                // we have access

                                                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.VISIBLE
                                                LocationProvider.requestLastLocation(activity!!,
                                                        object: LocationProvider.OnLastLocationListener{
                                                            override fun onSuccess(location: Location) {
                                                                // we have user last location
                                                                if(!retrofitHendler.isConnected()) {
                                                                    myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                                                                    Common.Prompt.showOk(
                                                                        activity!!,
                                                                            "Eazzy Eats Alert!",
                                                                            resources.getString(R.string.no_internet),
                                                                        R.string.prompt_ok_text,
                                                                            object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
                                                                } else {
                                                                    // As on first load, the location becomes a delivery
                                                                    // location before dashboard is called again with its
                                                                    // coordinates.
                                                                    getCurrentLocation(location)
                                                                }

                                                            }

                                                            override fun onFailure(error: java.lang.Exception) {
                                                                // we cant get user last location
                                                                Common.Prompt.showOk(
                                                                    activity!!,
                                                                        "Eazzy Eats Alert!",
                                                                        "Location Failed: " + error.message,
                                                                    R.string.prompt_ok_text,
                                                                        object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
                                                                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                                                                val navOptions = NavOptions.Builder()
                                                                        .setPopUpTo(R.id.MapsFragment, true)
                                                                        .build();
                                                                // Without a location the user is sent to map search
                                                                // to pick one, with the same back stack rule as on
                                                                // first load.
                                                                findNavController().navigate(Uri.parse("mapsearch://mapsearch"),navOptions)

                                                            }


                                                        })

                                            }
                                            else {
                                                Common.Prompt.showOk(
                                                    activity!!,
                                                        "Eazzy Eats Alert!",
                                                        "Location Permission not granted , check location settings",
                                                        R.string.prompt_ok_text,
                                                        object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
                                            }
                                        }
                                    },Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                            )

                        }

                    } else {
                        // success false shows the server's message, and the list is not reloaded.
                        Common.Prompt.showOk(
                            activity!!,
                                "Eazzy Eats Alert!",
                                response.body()!!.message,
                            R.string.prompt_ok_text,
                                object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

                    }
                }
                else {
                    Common.Prompt.showOk(
                        activity!!,
                            "Eazzy Eats Alert!",
                            response.message(),
                        R.string.prompt_ok_text,
                            object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
                }
            }
            override fun onFailure(call: Call<DoFavUnFav>, t: Throwable) {
                // Same isAdded guard as in onResponse, since this callback can also arrive after
                // the fragment has been detached.
                if (!isAdded) return
                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                // SocketTimeoutException is tested before IOException, as in dashboard, so a
                // timeout gets its own "Connection Timeout" text.
                if (t is SocketTimeoutException) {
                    Common.Prompt.showOk(
                        activity!!,
                            "Eazzy Eats Alert!",
                            "Connection Timeout",
                        R.string.prompt_ok_text,
                            object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

                } else if (t is IOException) {
                    Common.Prompt.showOk(
                        activity!!,
                            "Eazzy Eats Alert!",
                            "Timeout",
                        R.string.prompt_ok_text,
                            object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})

                } else if (call.isCanceled) {
                    System.out.println("Call was cancelled forcefully")
                }
                else {
                    Common.Prompt.showOk(
                        activity!!,
                            "Eazzy Eats Alert!",
                            t.getLocalizedMessage(),
                        R.string.prompt_ok_text,
                            object: Common.Prompt.OnClickListener{override fun onClick(ok: Boolean) {}})
                }
            }
        })
    }



}

/*
 * Shows the signed-in user's favourite vendors in a list, lets the user open a vendor's page, and
 * toggles a vendor's favourite state. onCreate loads the user and creates the empty vendor list.
 * onCreateView takes the API and network handler from the host activity. onViewCreated binds an
 * adapter to that same list, picks coordinates from the saved delivery address or the device's
 * last location, and calls getFavoriteList, which refills the list in place. A favourite toggle
 * posts to the server and then reloads the whole list; onStop cancels in-flight calls, and onStart
 * resends a cancelled list request.
 */
package com.ecommerce.myaccount.fragment

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.ecommerce.myaccount.ItemVerticalDecoration
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.adapter.FavoriteVenderAdapter
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.favorite.FavouriteData
import com.ecommerce.myaccount.favorite.ResponseData
import com.ecommerce.myaccount.favorite.fav.DoFavUnFav
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.location.LocationProvider
import com.github.galnotro.retrofit.network.RetrofitHendler

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

class FavoriteListFragment : Fragment() {
    /**
     * Set in onCreate; its userId and user type are sent with every list and toggle request.
     */
    lateinit var smartUser: SmartUser
    lateinit var myView: View
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myAccountCallback: MyAccountCallback
    lateinit var myAccountApi: MyAccountApi
    /**
     * The same list instance is handed to the adapter, so it is only ever refilled with clear and
     * addAll, never reassigned; adapter click positions index straight into it.
     */
    lateinit var mVendor: ArrayList<ResponseData>
    lateinit var mFavoriteVenderAdapter: FavoriteVenderAdapter
    /**
     * Read once in onViewCreated; when non-null, the reload after a successful toggle uses its
     * coordinates instead of latitude and longitude.
     */
    var selectedDeliveryAddress: Addres? = null
    private var cartRestaurant: CartRestaurant? = null
    /**
     * hasPermissions needs every entry granted, so both coarse and fine location are required
     * before the device location is used.
     */
    private val permission = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )
    /**
     * The coordinates last passed to getFavoriteList, kept as strings; they stay empty until the
     * first request and are reused by onStart and by the reload after a toggle.
     */
    var latitude = ""
    var longitude = ""
    /**
     * Kept so that onStop can cancel the request and onStart can tell from isCanceled that it must
     * be sent again.
     */
    private var callFavouriteData: Call<FavouriteData>? = null
    private var callDoFavUnFav: Call<DoFavUnFav>? = null
    /**
     * The list is created here, before any view exists, so the adapter built in onViewCreated
     * binds to this instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        smartUser = UserSessionManager.getCurrentUser(activity)
        mVendor = ArrayList();
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_favorite, container, false)
        myView = view
        // The host activity must implement MyAccountCallback, or this cast throws
        // ClassCastException; the API and network handler used by every request come from it.
        myAccountCallback = activity!! as MyAccountCallback
        myAccountApi = myAccountCallback.apiCallBack()
        retrofitHendler = myAccountCallback.retrofitHendlerCallBack()
        // The same screen title is passed with codes 1, 2 and 3 in turn; what each code does is
        // decided by the host activity.
        myAccountCallback.myAccountCallback(1, getString(R.string.screen_view_favourite))
        myAccountCallback.myAccountCallback(2, getString(R.string.screen_view_favourite))
        myAccountCallback.myAccountCallback(3, getString(R.string.screen_view_favourite))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView is looked up by id for each setup step; all of them target the same
        // view.
        view.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list).addItemDecoration(ItemVerticalDecoration(context!!, R.dimen._8sdp))
        view.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list).layoutManager = LinearLayoutManager(activity!!)
        view.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list).adapter = FavoriteVenderAdapter(object : FavoriteVenderAdapter.MyInterface {
            override fun onCustomClick(position: Int) {
                Log.e("@@onCustomClick", "yes")
                // Called when a vendor row is chosen; it saves that vendor's name as the
                // restaurant header and then opens the vendor through a deep link.
                cartRestaurant = CartManager.getSavedRestaurant(activity!!)
                Log.e("@@@vendors_id", "==>" + mVendor[position].id)
                Log.e("@@@cartRestaurant_id", "==>" + cartRestaurant?.venderID)
                CartManager.saveRestaurantHeader(activity!!, mVendor[position].name)
                val  keyValues   ="book://choice/?venderID=" + mVendor[position].id+"&delivery="+mVendor[position].delivery
                findNavController().navigate(Uri.parse(keyValues))
            }

            // Despite its name, this callback toggles the favourite state: a favourite value of 0
            // sends "YES", and any other value sends "NO".
            override fun onLoadMore(position: Int) {
                // toggle the vendor's favourite state
                when {
                    mVendor[position].favourite == 0 -> {
                        favouriteChange("YES",mVendor[position].id)
                    }
                    else -> {
                        favouriteChange("NO",mVendor[position].id)
                    }
                }


            }
        }, mVendor)
        mFavoriteVenderAdapter = view.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list).adapter as FavoriteVenderAdapter
        selectedDeliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        // With both permissions granted, either the saved delivery address or the device's last
        // location supplies the coordinates.
        if (hasPermissions(activity, permission)) {
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
            // When the store reports saved addresses, the selected address is used directly and no
            // location lookup is made.
            if (DeliveryAddressStoreManager.getIsAddresses(activity!!))
            {
                getFavoriteList(selectedDeliveryAddress!!.latitude, selectedDeliveryAddress!!.longitude)

            } else // no saved delivery address, use the device location
            {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
                // Asks for the last known device location; both outcomes below hide the loader on
                // every path except a successful request.
                LocationProvider.requestLastLocation(activity!!, object : LocationProvider.OnLastLocationListener {
                    override fun onSuccess(location: Location) {


                        // A fix at exactly 0,0 is treated as unusable and is reported as
                        // "Location Failed".
                        if (location.latitude != 0.0 || location.longitude != 0.0) {
                            // Connectivity is checked before the coordinates are stored, so
                            // latitude and longitude keep their old values when offline.
                            if (!retrofitHendler.isConnected) {
                                Common.Prompt.showOk(activity!!,
                                    "Eazzy Eats Alert!",
                                    resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                                    })
                                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                                return
                            }
                            // getFavoriteList stores these values again, so onStart and the toggle
                            // reload also see them.
                            latitude = location.latitude.toString()
                            longitude = location.longitude.toString()
                            getFavoriteList(latitude, longitude)
                        } else {
                            Common.Prompt.showOk(activity!!,
                                "Eazzy Eats Alert!",
                                "Location Failed", R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                                })
                            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        }
                    }

                    // A failed lookup shows the exception message and leaves the list as it was.
                    override fun onFailure(exception: Exception) {
                        Common.Prompt.showOk(activity!!,
                            "Eazzy Eats Alert!",
                            "Location Failed: " + exception.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                            })
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    }
                })

            }
        } else {
            // Without location permission the selected delivery address is the only source of
            // coordinates; without one, location has failed.
            selectedDeliveryAddress?.let { getFavoriteList(it.latitude, it.longitude) }
                ?: Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Location Failed", R.string.prompt_ok_text, Common.Prompt.OnClickListener { })

        }
    }

    /**
     * isCanceled is only true after onStop has cancelled the request, so on first start, when the
     * call is still null, nothing is sent; the first request comes from onViewCreated.
     */
    override fun onStart() {
        super.onStart()
        // A list request cancelled in onStop is sent again for the same coordinates.
        if (callFavouriteData?.isCanceled == true) getFavoriteList(latitude, longitude)
    }

    /**
     * Both calls are cancelled before the fragment stops; each then reaches its onFailure with
     * isCanceled true, which hides the loader without showing a message.
     */
    override fun onStop() {
        callFavouriteData?.cancel()
        callDoFavUnFav?.cancel()
        super.onStop()
    }

    /**
     * Loads the favourites for the given coordinates and replaces the list contents with the
     * result.
     */
    private fun getFavoriteList(latitudeSend: String, longitudeSend: String) {
        // The coordinates are stored before the connectivity check, so a later retry in onStart or
        // a toggle reload uses them even when this attempt stops early.
        latitude = latitudeSend
        longitude = longitudeSend
        Log.e("@@@@latFav", "==>" + latitudeSend)
        Log.e("@@@@longFav", "==>" + longitudeSend)
        Log.e("@@@@userId", "==>" + smartUser.userId)
        Log.e("@@@@userType", "==>" + UserSessionManager.getUserType(smartUser))
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,
                "Eazzy Eats Alert!",
                resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                })
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // The new call replaces the stored reference, and an earlier list call is not cancelled
        // here; only the latest one can be cancelled by onStop.
        callFavouriteData = myAccountApi.favouriteList(smartUser.userId, latitudeSend, longitudeSend, UserSessionManager.getUserType(smartUser))
        callFavouriteData?.enqueue(object : Callback<FavouriteData> {
            override fun onResponse(call: Call<FavouriteData>, response: Response<FavouriteData>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // The list changes only when all of these hold: an HTTP success, the body's
                // success flag, and non-null responseData.
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.responseData != null) {
                            // A non-null but empty result clears the list and shows the not-found
                            // text; null responseData shows the server message and leaves the list
                            // unchanged.
                            if (!response.body()!!.responseData.isNullOrEmpty()) {
                                myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.GONE
                                mVendor.clear()
                                mVendor.addAll(response.body()!!.responseData!!)
                                mFavoriteVenderAdapter.notifyDataSetChanged()
                            } else {
                                mVendor.clear()
                                mFavoriteVenderAdapter.notifyDataSetChanged()
                                myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.VISIBLE
                            }
                        } else {
                            Common.Prompt.showOk(activity!!,
                                "Eazzy Eats Alert!",
                                response.body()!!.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                                })
                            return
                        }
                    } else {
                        Common.Prompt.showOk(activity!!,
                            "Eazzy Eats Alert!",
                            response.body()!!.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                            })
                        return
                    }
                } else {
                    // A non-2xx status shows the HTTP status message; the list keeps its previous
                    // contents.
                    Common.Prompt.showOk(activity!!,
                        "Eazzy Eats Alert!",
                        response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                        })
                    return
                }
            }

            override fun onFailure(call: Call<FavouriteData>, error: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancel from onStop is logged only, so leaving the screen never raises a toast.
                if (call.isCanceled) {
                    Log.d("Tag", "Job cancel")
                } else {
                    Common.MyToast.show(activity!!, error.message)
                }

            }
        })

    }

    /**
     * Sends "YES" or "NO" for one vendor and, on success, reloads the whole list rather than
     * changing the row locally.
     */
    private fun favouriteChange(favUnfav: String, vendorId: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,
                "Eazzy Eats Alert!",
                resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                })
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val userType = UserSessionManager.getUserType(smartUser)
        // Guest users are stopped before any request is made; the loader shown just above is
        // hidden again first.
        if (userType=="GUEST"){
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
            Common.Prompt.showOk(activity!!,
                "Eazzy Eats Alert!",
                resources.getString(R.string.guest_user_permission), R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                })
            return
        }
        // Stored so that onStop can cancel the toggle request.
        callDoFavUnFav = myAccountApi.favouriteChange(smartUser.userId, vendorId, favUnfav,userType)
        callDoFavUnFav?.enqueue(object : Callback<DoFavUnFav> {
            override fun onFailure(call: Call<DoFavUnFav>, error: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    println("Call was cancelled forcefully")
                } else if (error is SocketTimeoutException) {
                    Common.Prompt.showOk(activity!!,
                        "Eazzy Eats Alert!",
                        "Connection Timeout", R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                        })
                } else if (error is IOException) {
                    Common.Prompt.showOk(activity!!,
                        "Eazzy Eats Alert!",
                        "Timeout", R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                        })
                } else {
                    Common.Prompt.showOk(activity!!,
                        "Eazzy Eats Alert!",
                        error.localizedMessage, R.string.prompt_ok_text, Common.Prompt.OnClickListener {

                        })
                }
            }

            override fun onResponse(call: Call<DoFavUnFav>, response: Response<DoFavUnFav>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        // A toggle counts as done only when the HTTP status is a success, the
                        // body's success flag is set and statusCode is 200; only then is the list
                        // fetched again.
                        if (response.body()!!.statusCode == 200) {
                            // Without a saved delivery address, the reload reuses the coordinates
                            // stored by the last getFavoriteList call.
                            if (selectedDeliveryAddress == null) {
                                getFavoriteList(latitude, longitude)
                            } else {
                                getFavoriteList(selectedDeliveryAddress!!.latitude, selectedDeliveryAddress!!.longitude)
                            }
                        } else {
                            Common.Prompt.showOk(activity!!,
                                "Eazzy Eats Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener {

                                })
                        }
                    } else {
                        Common.Prompt.showOk(activity!!,
                            "Eazzy Eats Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener {

                            })
                    }
                } else {
                    Common.Prompt.showOk(activity!!,
                        "Eazzy Eats Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener {

                        })
                }
            }
        })


    }


    /**
     * Returns false at the first permission that is not granted; a null context, a null array or
     * an empty array all return true.
     */
    fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
        if (context != null && permissions != null) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
        }
        return true
    }


}

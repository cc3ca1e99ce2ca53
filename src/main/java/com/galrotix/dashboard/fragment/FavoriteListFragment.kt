/*
 * Shows the signed-in user's favourite vendors in a list and lets the user open a vendor or flip
 * its favourite state. The host activity supplies the API, the Retrofit helper and the toolbar
 * control in onCreateView. onViewCreated then sets up the list and picks coordinates, either from
 * a saved delivery address or from the device's last location, and hands them to getFavoriteList.
 * That method fills the shared mVendor list, which the adapter reads, and records the coordinates
 * so onStart can resend a request that onStop cancelled. A favourite toggle goes through
 * favouriteChange and, on success, reloads the whole list.
 */
package com.galrotix.dashboard.fragment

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
import com.ecommerce.myaccount.favorite.FavouriteData
import com.ecommerce.myaccount.favorite.ResponseData
import com.ecommerce.myaccount.favorite.fav.DoFavUnFav
import com.galrotix.dashboard.R
import com.galrotix.dashboard.adapter.FavoriteVenderAdapter
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.util.ItemVerticalDecoration
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.location.LocationProvider
import com.github.galnotro.retrofit.network.RetrofitHendler
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.android.synthetic.main.fragment_favorite.view.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

class FavoriteListFragment : Fragment() {
    /**
     * Assigned from the activity in onCreateView; it is used only for the isConnected check made
     * before each request.
     */
    lateinit var retrofitHendler: RetrofitHendler
    /**
     * Holds the last coordinates passed to getFavoriteList and stays empty until the first call;
     * onStart and the reload after a toggle reuse it, together with longitude.
     */
    var latitude: String = ""
    var longitude: String = ""
    /**
     * The same list object is handed to the adapter in onViewCreated, so getFavoriteList changes
     * it in place with clear and addAll before calling notifyDataSetChanged.
     */
    lateinit var mVendor: ArrayList<ResponseData>
    lateinit var mFavoriteVenderAdapter: FavoriteVenderAdapter
    lateinit var smartUser: SmartUser
    lateinit var myDashboardApi: DashboardApi
    /**
     * The host activity cast to this interface; an activity that does not implement it makes the
     * cast in onCreateView throw ClassCastException.
     */
    lateinit var myDashboardCallback: MyDashboardCallback
    lateinit var myView: View
    /**
     * Read from CartManager on each vendor click and used only in the log line there.
     */
    private var cartRestaurant: CartRestaurant? = null

    /**
     * Read once in onViewCreated; it picks the coordinates there, and the reload after a favourite
     * change prefers it over the stored latitude and longitude.
     */
    var selectedDeliveryAddress: Addres?=null
    /**
     * hasPermissions returns true only when both the coarse and fine location permissions are
     * granted.
     */
    private val permission = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Handles to the requests in flight, kept so onStop can cancel them and onStart can test
     * isCanceled on the list call.
     */
    private var callFavouriteData: Call<FavouriteData>?=null
    private var callDoFavUnFav: Call<DoFavUnFav>?=null

    /**
     * The user and the empty vendor list are created here, before onViewCreated passes mVendor to
     * the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        smartUser = studios.codelight.smartloginlibrary.UserSessionManager.getCurrentUser(activity)
        mVendor = ArrayList()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_favorite, container, false)
        myDashboardCallback = activity as MyDashboardCallback
        myDashboardCallback.myDashboardCallback(1, "Favorites")
        myDashboardCallback.myDashboardCallback(2, "Control home menu or back button ")
        myDashboardCallback.myDashboardCallback(5, "home selection tab ")
        // The API and the Retrofit helper come from the activity here, so onViewCreated and both
        // request methods depend on onCreateView having run first.
        myDashboardApi = myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler = myDashboardCallback.retrofitHendlerCallBack()
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adds spacing between rows, taken from the item_vender_offset dimension.
        val itemDecoration =
                ItemVerticalDecoration(requireContext(), R.dimen.item_vender_offset)
        view.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list)
                .addItemDecoration(itemDecoration)
        view.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list).layoutManager =
                LinearLayoutManager(activity!!)
        view.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list).adapter =
                FavoriteVenderAdapter(object : FavoriteVenderAdapter.MyInterface {
                    override fun onCustomClick(position: Int) {
                        cartRestaurant = CartManager.getSavedRestaurant(activity!!)
                        Log.e("@@@vendors_id", "==>"+mVendor[position].id)
                        Log.e("@@@cartRestaurant_id", "==>"+
                                cartRestaurant?.venderID
                        )
                        CartManager.saveRestaurantHeader(activity!!,
                                (mVendor[position].name)
                        )
                        val venderId = mVendor[position].id
                        val delivery = mVendor[position].delivery
                        val uri = Uri.parse(
                                "book://choice/"
                                        +"?venderID="+venderId
                                        +"&delivery="+delivery
                        )
                        findNavController().navigate(uri)
                    }

                    // Flips the favourite state of the tapped row: favourite 0 sends "YES", and
                    // any other value sends "NO", with the row's vendor id.
                    override fun onLoadMore(position: Int) {
                        mVendor[position].apply {
                            if (favourite == 0) {
                                favouriteChange("YES",id)
                            } else {
                                favouriteChange("NO",id)
                            }
                        }

                    }
                }, mVendor)
        // Typed reference to the adapter, kept so the request callbacks can call
        // notifyDataSetChanged.
        mFavoriteVenderAdapter = view.findViewById<RecyclerView>(R.id.rcv_favorite_vender_list).adapter as FavoriteVenderAdapter

        selectedDeliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        // Device location is used only when the permissions are granted and no saved addresses
        // exist. With saved addresses selectedDeliveryAddress must be non-null, because it is
        // dereferenced with !!; without permission and a selected address, location has failed.
        if (hasPermissions(activity, permission)) {
            // The loader is shown only on the permission branch; the no-permission branch relies
            // on getFavoriteList to show it.
            myView.progressBarLoader.visibility = View.VISIBLE
            if (!DeliveryAddressStoreManager.getIsAddresses(activity!!)) {
                myView.progressBarLoader.visibility = View.VISIBLE
                // The location arrives asynchronously through the listener, so the loader stays
                // visible until onSuccess or onFailure hides it or a request takes over.
                LocationProvider.requestLastLocation(
                        activity!!,
                        object : LocationProvider.OnLastLocationListener {
                            override fun onSuccess(location: Location) {
                                // A fix at exactly 0,0 is treated as a failed fix, and no
                                // request is made.
                                if (location.latitude != 0.0 || location.longitude != 0.0) {
                                    // Connectivity is checked before the coordinates are stored,
                                    // so without a connection latitude and longitude keep their
                                    // previous values.
                                    if (!retrofitHendler.isConnected()) {
                                        myView.progressBarLoader.visibility = View.GONE
                                        Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", resources.getString(com.ecommerce.myaccount.R.string.no_internet), com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                                        return
                                    }
                                    latitude = location.latitude.toString()
                                    longitude = location.longitude.toString()
                                    getFavoriteList(latitude, longitude)
                                } else {
                                    myView.progressBarLoader.visibility = View.GONE
                                    Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Location Failed", com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                                }
                            }

                            // Any failure to get the last location shows the exception message and
                            // hides the loader, and no list request is made.
                            override fun onFailure(exception: Exception) {
                                Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Location Failed: " + exception.message, com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                                myView.progressBarLoader.visibility = View.GONE
                            }
                        })
            } else {
                // When saved addresses exist, the selected address's coordinate strings are sent
                // as stored, without the device location.
                getFavoriteList(selectedDeliveryAddress!!.latitude, selectedDeliveryAddress!!.longitude)
            }
        } else {
            // Without permission, the list loads only if an address is selected; otherwise a
            // prompt is shown and no loader appears.
            selectedDeliveryAddress?.let { getFavoriteList(it.latitude, it.longitude) }
                    ?: Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Location Failed", com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
        }


    }

    override fun onStart() {
        super.onStart()
        // A list request cancelled in onStop is sent again for the same coordinates.
        if (callFavouriteData?.isCanceled == true) getFavoriteList(latitude, longitude)
    }

    override fun onStop() {
        // A cancelled call reports to its onFailure with isCanceled true, and both callbacks then
        // skip their prompts. Only the list request is resent in onStart; a cancelled favourite
        // change is not resent.
        callFavouriteData?.cancel()
        callDoFavUnFav?.cancel()
        super.onStop()
    }

    /**
     * The coordinates are stored before the connectivity check, so they are remembered even when
     * no request is sent.
     */
    private fun getFavoriteList(latitudeSend: String, longitudeSend: String) {
        latitude = latitudeSend
        longitude = longitudeSend
        Log.e("@@@@latFav", "==>" + latitudeSend)
        Log.e("@@@@longFav", "==>" + longitudeSend)
        Log.e("@@@@userId", "==>" + smartUser.getUserId())
        Log.e(
                "@@@@userType", "==>" + studios.codelight.smartloginlibrary.UserSessionManager.getUserType(
                smartUser
        )
        )

        // Without a connection, the prompt is shown and the loader hidden, which also clears a
        // loader that onViewCreated showed.
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            myView.progressBarLoader.visibility = View.GONE
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userId = smartUser.getUserId()

        val userType =
                studios.codelight.smartloginlibrary.UserSessionManager.getUserType(smartUser)
        // This replaces the stored handle without cancelling any earlier call, so onStop cancels
        // only the latest list request.
        callFavouriteData=myDashboardApi.favouriteList(userId, latitudeSend, longitudeSend, userType)
        callFavouriteData?.enqueue(object : Callback<FavouriteData?> {
            override fun onResponse(
                    call: Call<FavouriteData?>,
                    response: Response<FavouriteData?>
            ) {
                myView.progressBarLoader.visibility = View.GONE
                // Outcomes: an HTTP error prompts with response.message(); success false prompts
                // with the server message; null responseData shows a toast; an empty list clears
                // the rows and shows the not-found view; a non-empty list replaces the rows.
                if (response.isSuccessful) {
                    // A successful response with no body throws a NullPointerException here.
                    val favouriteData: FavouriteData = response.body()!!
                    if (favouriteData.success) {
                        if (favouriteData.responseData != null) {
                            val responseData: List<ResponseData>? = favouriteData.responseData
                            if (responseData != null && responseData.isNotEmpty()) {
                                myView.atvNotFound.visibility = View.GONE
                                mVendor.clear()
                                mVendor.addAll(responseData)
                                mFavoriteVenderAdapter.notifyDataSetChanged()
                            } else {
                                // Clearing matters when a reload returns nothing, for example
                                // after the last favourite was removed, so old rows do not stay on
                                // screen.
                                mVendor.clear()
                                mFavoriteVenderAdapter.notifyDataSetChanged()
                                myView.atvNotFound.visibility = View.VISIBLE
                            }
                        } else {
                            Common.MyToast.show(activity!!, favouriteData.message)
                        }
                    } else {
                        Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", favouriteData.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener {
                    })
                }
            }

            override fun onFailure(call: Call<FavouriteData?>, t: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                // Cancellation comes from onStop, so it is only logged and no prompt appears while
                // the fragment is stopping.
                if (call.isCanceled) Log.d("Tag", "Job cancel") else {
                    Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener {
                    })
                }

            }
        })
    }

    /**
     * favUnfav is "YES" or "NO", as chosen by onLoadMore. Connectivity is checked before the
     * loader is shown; the guest check comes after, so that branch hides the loader again.
     */
    private fun favouriteChange(favUnfav: String, vendorId: String) {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", resources.getString(com.ecommerce.myaccount.R.string.no_internet), com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            return
        }
        myView.progressBarLoader.visibility = View.VISIBLE
        val userType =
                studios.codelight.smartloginlibrary.UserSessionManager.getUserType(smartUser)
        // Guest users get a permission prompt and no request is sent.
        if (userType == "GUEST") {
            myView.progressBarLoader.visibility = View.GONE
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", getResources().getString(com.ecommerce.myaccount.R.string.guest_user_permission), com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            return
        }
        val userId = smartUser.getUserId()
        callDoFavUnFav=
            myDashboardApi.favouriteChange(userId, vendorId, favUnfav,userType)
        callDoFavUnFav?.enqueue(object : Callback<DoFavUnFav?> {
            override fun onResponse(
                    call: Call<DoFavUnFav?>,
                    response: Response<DoFavUnFav?>
            ) {
                myView.progressBarLoader.visibility = View.GONE
                if (response.isSuccessful) {
                    val doFavUnFav: DoFavUnFav = response.body()!!
                    if (doFavUnFav.success) {
                        // The list is reloaded only when both success is true and statusCode is
                        // 200; otherwise the server message is shown.
                        if (doFavUnFav.statusCode == 200) {
                            // The reload uses the selected address when one exists, otherwise the
                            // coordinates stored by the last getFavoriteList call.
                            if (selectedDeliveryAddress == null) {
                                getFavoriteList(latitude, longitude)
                            } else {
                                getFavoriteList(
                                        selectedDeliveryAddress!!.latitude,
                                        selectedDeliveryAddress!!.longitude
                                )
                            }
                        } else {
                            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", doFavUnFav.message, com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                        }
                    } else {
                        Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", doFavUnFav.message, com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", response.message(), com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }

            override fun onFailure(call: Call<DoFavUnFav?>, error: Throwable) {
                myView.progressBarLoader.visibility = View.GONE
                // SocketTimeoutException is a subclass of IOException, so it must be tested first
                // to get the "Connection Timeout" text instead of the general IOException branch.
                if (error is SocketTimeoutException) {
                    Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Connection Timeout", com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                } else if (error is IOException && !call.isCanceled) {
                    Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Timeout", com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                } else {
                    // Reached by a cancelled call, including the IOException that cancellation
                    // produces, and by any non-IO error.
                    if (call.isCanceled) {
                        println("Call was cancelled forcefully")
                    } else {
                        Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", error.localizedMessage, com.ecommerce.myaccount.R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                    }
                }
            }
        })
    }

    // Returns false as soon as one of the given permissions is not granted
    fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
        // With a null context or a null array the loop is skipped and the method returns true. For
        // example, a detached fragment's null activity counts as having permission.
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

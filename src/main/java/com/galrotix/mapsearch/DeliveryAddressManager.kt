/*
 * Turns coordinates into a readable delivery address and adds, lists and deletes a user's saved
 * addresses, all through a Retrofit API interface supplied by the host activity. Each request
 * method first calls initCallBack, which casts the activity to MyMapSearchCallback and takes the
 * API and handler from it. It then builds a call, keeps it in a field and enqueues it. The outcome
 * goes to a per-request listener declared at the bottom: transport errors become short fixed
 * messages, HTTP errors the status reason phrase, and server-side rejections the body's message.
 * As a singleton, its fields are shared by every caller and replaced by each new request, and
 * stopTask cancels whichever reverse-geocoding and delete calls are currently stored.
 */
package com.galrotix.mapsearch

import androidx.fragment.app.FragmentActivity

import com.normelor.common.Common
import com.galrotix.mapsearch.api.MyMapSearchApi
import com.galrotix.mapsearch.model.address.Location
import com.galrotix.mapsearch.model.address.PlaceApiAddress
import com.galrotix.mapsearch.model.deliveryaddress.EEDeliveryAddress
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.galrotix.mapsearch.model.deliveryaddress.list.EEDeliveryAddressListData
import com.github.galnotro.retrofit.network.RetrofitHendler

import java.io.IOException
import java.net.SocketTimeoutException

import retrofit2.Callback
import retrofit2.Response

/**
 * One instance serves every screen, so the activity passed to the most recent request decides
 * which API instance that request and any later ones use.
 */
object DeliveryAddressManager {
    /**
     * These are assigned only by initCallBack; reading one before any request method has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var myMapSearchCallback: MyMapSearchCallback
    lateinit var myMapSearchApi: MyMapSearchApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var activity: FragmentActivity

    /**
     * Each field holds only the most recent call of its kind, because a new request overwrites the
     * reference without cancelling the earlier call, so stopTask can reach only the latest one.
     */
    private var callPlaceApiAddress: retrofit2.Call<PlaceApiAddress>? = null
    private var callEEDeliveryAddress: retrofit2.Call<EEDeliveryAddress>? = null
    private var callDeleteAddress: retrofit2.Call<EEDeliveryAddress>? = null
    private var callEEDeliveryAddressListData: retrofit2.Call<EEDeliveryAddressListData>? = null

    /**
     * addAddress passes addressType through as given and does not check it against these labels.
     */
    const val HOME_LOCATION = "Home"
    const val OFFICE_LOCATION = "Office"
    const val CUURENT_LOCATION = "Current Location"

    /**
     * Precondition: the activity must implement MyMapSearchCallback, or the `as` cast throws
     * ClassCastException before any request is built.
     */
    fun initCallBack(activity: FragmentActivity) {
        myMapSearchCallback = activity as MyMapSearchCallback
        myMapSearchApi = myMapSearchCallback.apiMapsearchCallBack()
        retrofitHendler = myMapSearchCallback.retrofitHendlerCallBack()
    }

    fun getCurrentDeliveryLocation(
            activity: FragmentActivity,
            userId: String,
            userType: String,
            lat: String,
            lng: String,
            mSelectedDeliveryAddressCallback: SelectedDeliveryAddressCallback
    ) {
        initCallBack(activity)

        // The API takes the coordinates before userType, which is a different order from this
        // method's parameters.
        callPlaceApiAddress = myMapSearchApi.physicalAddressByLatlong(userId, lat, lng, userType)

        // If the API returns no call, the method ends without calling either listener method.
        if (callPlaceApiAddress != null) {
            // enqueue runs the request asynchronously, and exactly one of onFailure or onResponse
            // is invoked later for this call.
            callPlaceApiAddress!!.enqueue(object : Callback<PlaceApiAddress> {
                override fun onFailure(call: retrofit2.Call<PlaceApiAddress>, error: Throwable) {

                    // SocketTimeoutException is a subclass of IOException, so it must be tested
                    // first; with the branches swapped, every socket timeout would be reported
                    // with the generic IOException message.
                    if (error is SocketTimeoutException) {
                        mSelectedDeliveryAddressCallback.failure("Connection Timeout")
                    } else if (error is IOException) {
                        mSelectedDeliveryAddressCallback.failure("Timeout")
                    } else {
                        mSelectedDeliveryAddressCallback.failure(error.localizedMessage)
                    }

                    // A call cancelled through stopTask also arrives here, so the listener's
                    // failure has already run before this log line prints.
                    if (call.isCanceled) {
                        println("Call was cancelled forcefully")
                    }
                }

                override fun onResponse(call: retrofit2.Call<PlaceApiAddress>, response: Response<PlaceApiAddress>) {
                    if (response.isSuccessful) {

                        // A 2xx response can still be a rejection: a false success flag, missing
                        // responseData, missing address, a non-OK status or an empty result list
                        // all report the body's message instead.
                        if (response.body()!!.success) {

                            if (response.body()!!.responseData != null) {
                              val responseData = response.body()!!.responseData
                                if (responseData.address != null) {
                                    // Only a status of "OK" with at least one result leads to a
                                    // success callback on this branch; the first result is the one
                                    // reported.
                                    if (responseData.address?.status.equals("OK") && responseData.address!!.results != null && responseData.address!!.results!!.isNotEmpty()) {
                                        // Country code is the short name of the first component typed "country"
                                        var countryCode = ""
                                        try {
                                            if (responseData.address?.results?.get(0)?.addressComponents != null) {
                                                for (i in 0 until (responseData.address?.results?.get(0)?.addressComponents)!!.size) {
                                                    // Only the first entry of each component's types
                                                    // list is compared. For example, components
                                                    // [locality, country with shortName "US"] give "US".
                                                    // A component whose types list is null or empty
                                                    // throws, the catch stops the search, and
                                                    // countryCode keeps whatever was found so far, "" if
                                                    // nothing.
                                                    if (responseData.address?.results?.get(0)?.addressComponents?.get(i)?.types!![0] == "country") {
                                                        countryCode = responseData.address?.results?.get(0)?.addressComponents?.get(i)?.shortName!!
                                                        break
                                                    }
                                                }
                                            }
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                        }

                                        // The (0.0, 0.0) default is overwritten by the assignment
                                        // below with whatever the response holds, which may be
                                        // null; both null and a latitude of exactly 0.0 lead to
                                        // the fallback branch.
                                        var location:Location? = Location(0.0,0.0)
                                        try {
                                            location = responseData.address?.results?.get(0)?.geometry?.location
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()

                                        }

                                       // A missing formatted address is sent to the listener as
                                       // "".
                                       val  currentAddress = responseData.address?.results?.get(0)?.formattedAddress

                                        // Without a usable location from the response, the requested coordinates are returned
                                        if (location != null && location.lat != 0.0) {
                                            // Example: a request for 12.9, 77.5 answered with
                                            // location 12.97, 77.59 reports "12.97" and "77.59",
                                            // and the command argument is always "" from this
                                            // method.
                                            mSelectedDeliveryAddressCallback.success("", currentAddress ?: "", countryCode, location.lat.toString(), location.lng.toString())
                                        } else {
                                            mSelectedDeliveryAddressCallback.success("", currentAddress ?: "", countryCode, lat, lng)
                                        }
                                    } else {
                                        mSelectedDeliveryAddressCallback.failure(response.body()!!.message)
                                    }
                                } else {
                                    mSelectedDeliveryAddressCallback.failure(response.body()!!.message)
                                }
                            } else {
                                mSelectedDeliveryAddressCallback.failure(response.body()!!.message)
                            }

                        } else {
                            mSelectedDeliveryAddressCallback.failure(response.body()!!.message)
                        }

                    } else {
                        // For a non-2xx status Retrofit leaves body() empty, so the HTTP reason
                        // phrase is the only message available.
                        mSelectedDeliveryAddressCallback.failure(response.message())
                    }

                }

            })
        }
    }

    /**
     * Every field is passed to the API unchanged as a string, so any formatting of coordinates or
     * phone numbers happens in the caller.
     */
    fun addAddress(
            activity: FragmentActivity,
            userId: String,
            fullAddress: String,
            houseNo: String,
            landMark: String,
            countryCode: String,
            phone: String,
            addressType: String,
            latitude: String,
            longitude: String,
            userType: String,
            mAddAddressCallback: AddAddressCallback
    ) {
        initCallBack(activity)

        callEEDeliveryAddress = myMapSearchApi.addAddress(userId, fullAddress, houseNo, landMark, countryCode, phone, addressType, latitude, longitude, userType)

        if (callEEDeliveryAddress != null) {
            callEEDeliveryAddress!!.enqueue(object : Callback<EEDeliveryAddress> {
                override fun onFailure(call: retrofit2.Call<EEDeliveryAddress>, error: Throwable) {

                    if (error is SocketTimeoutException) {
                        mAddAddressCallback.failure("Connection Timeout")
                    } else if (error is IOException) {
                        mAddAddressCallback.failure("Timeout")
                    } else {
                        mAddAddressCallback.failure(error.localizedMessage)
                    }

                    if (call.isCanceled) {
                        println("Call was cancelled forcefully")
                    }
                }

                override fun onResponse(call: retrofit2.Call<EEDeliveryAddress>, response: Response<EEDeliveryAddress>) {
                    if (response.isSuccessful) {
                        // The body's success flag decides whether its message goes to success or
                        // to failure.
                        if (response.body()!!.success) {
                            mAddAddressCallback.success(response.body()!!.message)
                        } else {
                            mAddAddressCallback.failure(response.body()!!.message)
                        }
                    } else {
                        mAddAddressCallback.failure(response.message())

                    }
                }
            })
        }
    }

    /**
     * Fetches the saved addresses for one user and user type; on success the listener receives the
     * parsed address list together with the server's message.
     */
    fun listAddress(
            activity: FragmentActivity,
            userId: String,
            userType: String,
            mListAddressCallback: ListAddressCallback
    ) {
        initCallBack(activity)
        // Stored in a field, but stopTask does not cancel this call.
        callEEDeliveryAddressListData = myMapSearchApi.listAddress(userId, userType)

        if (callEEDeliveryAddressListData != null) {
            callEEDeliveryAddressListData!!.enqueue(object : Callback<EEDeliveryAddressListData> {
                override fun onFailure(call: retrofit2.Call<EEDeliveryAddressListData>, error: Throwable) {

                    if (error is SocketTimeoutException) {
                        mListAddressCallback.failure("Connection Timeout")
                    } else if (error is IOException) {
                        mListAddressCallback.failure("Timeout")
                    } else {
                        mListAddressCallback.failure(error.localizedMessage)
                    }

                    if (call.isCanceled) {
                        println("Call was cancelled forcefully")
                    }
                }

                override fun onResponse(call: retrofit2.Call<EEDeliveryAddressListData>, response: Response<EEDeliveryAddressListData>) {
                    if (response.isSuccessful) {
                        if (response.body()!!.success) {
                            if (response.body()!!.responseData != null) {
                                val responseData = response.body()!!.responseData
                                mListAddressCallback.success(responseData.address, response.body()!!.message)
                            } else {
                                // Failures other than transport errors also go to
                                // mListAddressCallback.failure, which shows them.
                                mListAddressCallback.failure(response.body()!!.message)
                            }

                        } else {
                            mListAddressCallback.failure(response.body()!!.message)
                        }

                    } else {
                        mListAddressCallback.failure(response.message())
                    }
                }
            })
        }
    }


    /**
     * Deletes by addressId and handles its EEDeliveryAddress response the same way addAddress
     * does: the body's success flag picks the listener method, and the message is passed on.
     */
    fun deleteAddress(
            activity: FragmentActivity,
            userId: String,
            addressId: String,
            userType: String,
            mDeleteAddressCallback: DeleteAddressCallback
    ) {
        initCallBack(activity)

        // Kept so that stopTask can cancel this request if it is still running.
        callDeleteAddress = myMapSearchApi.deleteAddress(userId, addressId, userType)

        if (callDeleteAddress != null) {
            callDeleteAddress!!.enqueue(object : Callback<EEDeliveryAddress> {
                override fun onFailure(call: retrofit2.Call<EEDeliveryAddress>, error: Throwable) {

                    if (error is SocketTimeoutException) {
                        mDeleteAddressCallback.failure("Connection Timeout")
                    } else if (error is IOException) {
                        mDeleteAddressCallback.failure("Timeout")
                    } else {
                        mDeleteAddressCallback.failure(error.localizedMessage)
                    }

                    if (call.isCanceled) {
                        println("Call was cancelled forcefully")
                    }
                }

                override fun onResponse(call: retrofit2.Call<EEDeliveryAddress>, response: Response<EEDeliveryAddress>) {
                    if (response.isSuccessful) {
                        if (response.body()!!.success) {
                            mDeleteAddressCallback.success(response.body()!!.message)
                        } else {
                            mDeleteAddressCallback.failure(response.body()!!.message)
                        }
                    } else {
                        mDeleteAddressCallback.failure(response.message())
                    }
                }
            })
        }
    }


    /**
     * Cancels only the stored reverse-geocoding and delete calls. Their listeners still receive a
     * failure through onFailure, and the add and list calls carry on.
     */
    fun stopTask() {
        if (callPlaceApiAddress != null)
            callPlaceApiAddress!!.cancel()

        if (callDeleteAddress != null)
            callDeleteAddress!!.cancel()
    }

    /**
     * Each request method reports through one of these listeners. success carries the formatted
     * address ("" when unknown) and the coordinates as strings.
     */
    interface SelectedDeliveryAddressCallback {
        /**
         * The address is "" when the response has no formatted address, and lat and lng are the
         * response's coordinates or, without them, the requested ones.
         */
        fun success(
                command: String,
                address: String,
                countryCode: String,
                lat: String,
                lng: String
        )

        fun failure(error: String)
    }

    interface AddAddressCallback {
        fun success(message: String)
        fun failure(error: String)
    }

    interface ListAddressCallback {
        /**
         * address is the list exactly as parsed from responseData, passed on without filtering.
         */
        fun success(address: List<Addres>, message: String)
        fun failure(error: String)
    }

    interface DeleteAddressCallback {
        fun success(message: String)
        fun failure(error: String)
    }
}

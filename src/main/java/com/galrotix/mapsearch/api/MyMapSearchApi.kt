/*
 * Declares the Retrofit endpoints for map search. They cover a customer's saved delivery addresses
 * (list, add, delete), looking up an address from coordinates, and the state and city lists. Most
 * calls are form-encoded POSTs, and each @Field name becomes a key in the request body. The
 * customer calls also carry a userType value. Each method only builds a Call, and nothing is sent
 * until the caller runs execute or enqueue.
 */
package com.galrotix.mapsearch.api

import com.galrotix.checkout.model.allstate.AllState
import com.galrotix.mapsearch.model.address.PlaceApiAddress
import com.galrotix.mapsearch.model.allcity.AllCity
import com.galrotix.mapsearch.model.deliveryaddress.EEDeliveryAddress
import com.galrotix.mapsearch.model.deliveryaddress.list.EEDeliveryAddressListData
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface MyMapSearchApi {
    @FormUrlEncoded
    @POST("customer/listAddress")
    fun listAddress(
        @Field("customerId") id: String,
        @Field("userType") userType: String
    ): Call<EEDeliveryAddressListData>

    /**
     * Coordinates and phone are sent as strings, and the parameter area is sent under the key
     * landMark.
     */
    @FormUrlEncoded
    @POST("customer/addAddress")
    fun addAddress(
        @Field("customerId") id: String,
        @Field("fullAddress") address: String,
        @Field("houseNo") houseNo: String,
        @Field("landMark") area: String,
        @Field("countryCode") countryCode: String,
        @Field("phone") mobileNo: String,
        @Field("addressType") addressType: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("userType") userType: String
    ): Call<EEDeliveryAddress>

    @FormUrlEncoded
    @POST("customer/deleteAddress")
    fun deleteAddress(
        @Field("customerId") id: String,
        @Field("addressId") address: String,
        @Field("userType") userType: String
    ): Call<EEDeliveryAddress>

    /**
     * Takes latitude and longitude strings and returns the matching address as a PlaceApiAddress.
     */
    @FormUrlEncoded
    @POST("customer/physicalAddressByLatlong")
    fun physicalAddressByLatlong(
        @Field("customerId") id: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("userType") userType: String
    ): Call<PlaceApiAddress>

    /**
     * This is the only GET request, and it takes no parameters.
     */
    @GET("getAllStates")
    fun getAllStates(): Call<AllState>

    @FormUrlEncoded
    @POST("getAllCities")
    fun allCityByID(
        @Field("stateId") stateId: String
    ): Call<AllCity>
}

/*
 * Declares the Retrofit endpoints used by search: vendor categories, the dashboard, text search,
 * favourite toggling and banner vendor lists. Each method POSTs a form-url-encoded body and
 * returns a Call that the caller must execute or enqueue. Every request sends customerId and
 * userType. Coordinates are sent as strings.
 */
package com.galrotix.search.api

import com.galrotix.search.model.bannerofferrestauranslist.BannerOfferListResponse
import com.galrotix.search.model.fav.DoFavUnFav
import com.galrotix.search.model.restaurantcat.RestaurantCategoryData
import com.galrotix.search.model.search.SearchData

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface SearchApi {
    @POST("customer/vendorCategories")
    @FormUrlEncoded
    fun vendorCategories(
        @Field("customerId")
        customerId: String,
        @Field("userType")
        userType: String,
    ): Call<RestaurantCategoryData>

    /**
     * Returns vendors for one category near the given coordinates, ordered by the sort value. It
     * yields the same SearchData type as search.
     */
    @POST("customer/dashboard")
    @FormUrlEncoded
    fun dashboard(
        @Field("customerId")
        customerId: String,
        @Field("categoryId")
        categoryId: String,
        @Field("latitude")
        latitude: String,
        @Field("longitude")
        longitude: String,
        @Field("userType")
        userType: String,
        @Field("sort")
        sort: String
    ): Call<SearchData>

    /**
     * Free-text search near the given coordinates. The search value is sent as a form field.
     */
    @POST("customer/search")
    @FormUrlEncoded
    fun search(
        @Field("customerId")
        customerId: String,
        @Field("latitude")
        latitude: String,
        @Field("longitude")
        longitude: String,
        @Field("search")
        search: String,
        @Field("userType")
        userType: String,
    ): Call<SearchData>

    /**
     * favourite is sent as a string, and the server's answer arrives as DoFavUnFav.
     */
    @POST("customer/favouriteChange")
    @FormUrlEncoded
    fun favouriteChange(
        @Field("customerId")
        customerId: String,
        @Field("vendorId")
        vendorId: String,
        @Field("favourite")
        favourite: String,
        @Field("userType")
        userType: String,
    ): Call<DoFavUnFav>

    /**
     * Lists the vendors linked to one banner, filtered by the given coordinates.
     */
    @POST("customer/bannerVendorList")
    @FormUrlEncoded
    fun bannerVendorList(
        @Field("customerId")
        customerId: String,
        @Field("bannerId")
        bannerId: String,
        @Field("latitude")
        latitude: String,
        @Field("longitude")
        longitude: String,
        @Field("userType")
        userType: String,
    ): Call<BannerOfferListResponse>


}

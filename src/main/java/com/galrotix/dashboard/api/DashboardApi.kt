/*
 * Declares the customer-side HTTP endpoints as a Retrofit interface. Every method posts a
 * form-url-encoded body whose keys are the @Field strings, and returns an unexecuted Call typed to
 * its response model. A Retrofit instance builds the implementation and resolves each relative
 * path against its base URL. Nothing is sent until the caller executes or enqueues the returned
 * Call. The methods share no state, so they may be called in any order, and every parameter is a
 * non-null String that callers must format themselves, coordinates and amounts included.
 */
package com.galrotix.dashboard.api

import com.ecommerce.myaccount.favorite.FavouriteData
import com.ecommerce.myaccount.favorite.fav.DoFavUnFav
import com.galrotix.dashboard.model.bannerofferrestauranslist.BannerOfferListResponse
import com.galrotix.dashboard.model.devicepush.DevicePushResponse
import com.galrotix.dashboard.model.faq.FAQData
import com.galrotix.dashboard.model.getwallet.WalletModel
import com.galrotix.dashboard.model.logout.Logout
import com.galrotix.dashboard.model.notification.GetNotificationSetting
import com.galrotix.dashboard.model.notification.delete.ResponseDeleteNotification
import com.galrotix.dashboard.model.notification.list.NotificationList
import com.galrotix.dashboard.model.readnotification.ReadNotificationResponse
import com.galrotix.dashboard.model.reviewlist.ReviewListResponse
import com.galrotix.dashboard.model.vender.VenderData
import com.galrotix.dashboard.model.venderdetail.VenderDetail
import com.galrotix.dashboard.model.versioncontrol.VersionModel
import com.galrotix.mywallet.model.getwallet.initializepayment.InitializePayment
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DashboardApi {

    /**
     * Coordinates go out exactly as the caller formats them, with no conversion here. dashboard,
     * vendorDetails, favouriteList and bannerVendorList all send the same latitude, longitude and
     * userType keys.
     */
    @FormUrlEncoded
    @POST("customer/dashboard")
    fun dashboard(
        @Field("customerId") customerId: String,
        @Field("categoryId") categoryId: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("userType") userType: String,
        @Field("sort") sort: String
    ): Call<VenderData>

    @FormUrlEncoded
    @POST("admin/getAppVersion")
    fun checkVersion(
        @Field("appType") appType: String
    ): Call<VersionModel>

    @FormUrlEncoded
    @POST("customer/devicePush")
    fun devicePush(
        @Field("customerId") customerId: String,
        @Field("loginId") loginId: String,
        @Field("userType") userType: String,
        @Field("pushMode") pushMode: String,
        @Field("appType") appType: String,
        @Field("deviceToken") deviceToken: String,
    ): Call<DevicePushResponse>

    @FormUrlEncoded
    @POST("customer/getCustomerContent")
    fun getCustomerContent(
        @Field("customerId") customerId: String,
        @Field("pageName") pageName: String
    ): Call<FAQData>

    /**
     * Takes the same location, userType and sort fields as dashboard, plus vendorId and
     * restaurantInfo, for eight keys in all.
     */
    @FormUrlEncoded
    @POST("customer/vendorDetails")
    fun vendorDetails(
        @Field("customerId") customerId: String,
        @Field("vendorId") vendorId: String,
        @Field("restaurantInfo") restaurantInfo: String,
        @Field("categoryId") categoryId: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("userType") userType: String,
        @Field("sort") sort: String,
    ): Call<VenderDetail>

    @FormUrlEncoded
    @POST("customer/favouriteList")
    fun favouriteList(
        @Field("customerId") customerId: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("userType") userType: String
    ):Call<FavouriteData>

    /**
     * The favourite flag is typed as a String, so the server receives whatever text the caller
     * passes; nothing converts it to a boolean here.
     */
    @FormUrlEncoded
    @POST("customer/favouriteChange")
    fun favouriteChange(
        @Field("customerId") customerId: String,
        @Field("vendorId") vendorId: String,
        @Field("favourite") favourite : String,
        @Field("userType") userType: String

    ):Call<DoFavUnFav>

    @FormUrlEncoded
    @POST("customer/bannerVendorList")
    fun bannerVendorList(
        @Field("customerId") customerId: String,
        @Field("bannerId") bannerId: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("userType") userType: String
    ):Call<BannerOfferListResponse>

    @FormUrlEncoded
    @POST("customer/logout")
    fun logout(
        @Field("customerId") customerId: String,
        @Field("loginId") loginId: String,
        @Field("userType") userType: String
    ):Call<Logout>

    /**
     * This call and updateNotificationData both parse into GetNotificationSetting, so a change to
     * that model affects reading and updating alike.
     */
    @FormUrlEncoded
    @POST("customer/getNotificationData")
    fun getNotificationData(@Field("customerId") customerId: String):Call<GetNotificationSetting>

    /**
     * notificationData travels as one form field, so the caller must encode any structure inside
     * it before making the call.
     */
    @FormUrlEncoded
    @POST("customer/updateNotificationData")
    fun updateNotificationData(
        @Field("customerId") customerId: String,
        @Field("notificationData") notificationData: String
    ):Call<GetNotificationSetting>

    @FormUrlEncoded
    @POST("customer/notificationList")
    fun notificationList(@Field("customerId") customerId: String):Call<NotificationList>

    @FormUrlEncoded
    @POST("customer/notificationDelete")
    fun notificationDelete(
        @Field("customerId") customerId: String,
        @Field("notificationId") notificationId: String
    ):Call<ResponseDeleteNotification>

    @FormUrlEncoded
    @POST("customer/getReviews")
    fun getReviews(
        @Field("customerId") customerId: String,
        @Field("userType") userType: String,
        @Field("vendorId") vendorId: String
    ):Call<ReviewListResponse>

    /**
     * Takes the same two keys as notificationDelete but expects a different model,
     * ReadNotificationResponse.
     */
    @FormUrlEncoded
    @POST("customer/updateBadgeCount")
    fun updateBadgeCount(
        @Field("customerId") customerId: String,
        @Field("notificationId") notificationId: String
    ):Call<ReadNotificationResponse>

    /**
     * getMyWallet and initializePayment are declared again in MyWalletApi with identical paths and
     * keys. Changing either request here means changing it there too, so the two interfaces stay
     * in step.
     */
    @FormUrlEncoded
    @POST("customer/get-my-wallet")
    fun getMyWallet(
        @Field("customerId") customerId: String
    ):Call<WalletModel>

    /**
     * amount is a String, so its decimal format comes entirely from the caller.
     */
    @FormUrlEncoded
    @POST("customer/paymentInitialize")
    fun initializePayment(
        @Field("customerId") customerId:String,
        @Field("userType") userType:String,
        @Field("amount") amount:String,
        @Field("email") email:String,
        @Field("paymentFor") paymentFor:String
    ):Call<InitializePayment>
}

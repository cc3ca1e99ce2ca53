/*
 * Declares the Retrofit endpoints for the account area: profile, phone and mail verification,
 * contact updates, profile image, password, referrals, states and cities, orders with cancel,
 * details, review and tracking, favourites, and a directions lookup. Each method returns an
 * unexecuted Call whose body Retrofit converts into the named model, and the caller must execute
 * or enqueue it. Most methods post form fields to a path relative to the base URL of the Retrofit
 * instance that builds the implementation.
 */
package com.ecommerce.myaccount.api

import com.ecommerce.myaccount.favorite.FavouriteData
import com.ecommerce.myaccount.favorite.fav.DoFavUnFav
import com.ecommerce.myaccount.model.allcity.AllCity
import com.ecommerce.myaccount.model.allstate.AllState
import com.ecommerce.myaccount.model.changepassword.ChangePassword
import com.ecommerce.myaccount.model.mapdrection.DirectionObject
import com.ecommerce.myaccount.model.order.Orders
import com.ecommerce.myaccount.model.ordercancel.OrderCancelResponse
import com.ecommerce.myaccount.model.orderdetail.OrderDetailsResponse
import com.ecommerce.myaccount.model.ordertrack.OrderTrackResponse
import com.ecommerce.myaccount.model.profileimage.ProfileImageUpload
import com.ecommerce.myaccount.model.rating.OrderReviewRespose
import com.ecommerce.myaccount.model.referral.GetUserReferrals
import com.ecommerce.myaccount.model.referral.Referral
import com.ecommerce.myaccount.model.update.UpdateData
import com.ecommerce.myaccount.model.user.Profile
import com.ecommerce.myaccount.model.verfyuserformail.VerifyUserForMmail
import com.ecommerce.myaccount.model.verifymobileotp.VerifyMobileOTPResponse
import com.ecommerce.myaccount.model.verifyuser.VerifyUser

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface MyAccountApi {
    @FormUrlEncoded
    @POST("customer/viewProfile")
    fun viewProfile(
        @Field("customerId") customerId: String,
        @Field("userType") userType: String
    ): Call<Profile>

    @FormUrlEncoded
    @POST("customer/editProfile")
    fun editProfile(
        @Field("customerId") customerId: String,
        @Field("firstName") firstName: String,
        @Field("lastName") lastName: String,
        @Field("email") email: String,
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String,
        @Field("loginType") loginType: String,
        @Field("userType") userType: String
    ): Call<Profile>

    /**
     * favourite is a String sent as is, so the caller chooses the value that marks or unmarks the
     * vendor.
     */
    @FormUrlEncoded
    @POST("customer/favouriteChange")
    fun favouriteChange(
        @Field("customerId") customerId: String,
        @Field("vendorId") vendorId: String,
        @Field("favourite") favourite: String,
        @Field("userType") userType: String
    ): Call<DoFavUnFav>

    /**
     * verifyUserForPhone and verifyUserForMail post to the same customer/verifyUser path with the
     * same fields. Only the model the reply is parsed into differs, and the parameter named
     * userType is sent under the field name verifyType.
     */
    @FormUrlEncoded
    @POST("customer/verifyUser")
    fun verifyUserForPhone(
        @Field("customerId") customerId: String,
        @Field("verifyType") userType: String
    ): Call<VerifyUser>

    @FormUrlEncoded
    @POST("customer/verifyUser")
    fun verifyUserForMail(
        @Field("customerId") customerId: String,
        @Field("verifyType") userType: String
    ): Call<VerifyUserForMmail>

    @FormUrlEncoded
    @POST("customer/verifyMobileOTP")
    fun verifyMobileOTP(
        @Field("customerId") customerId: String,
        @Field("userType") userType: String,
        @Field("verificationCode") verificationCode: String,
        @Field("sid") sid: String
    ): Call<VerifyMobileOTPResponse>

    @FormUrlEncoded
    @POST("customer/updateUserEmail")
    fun updateUserEmail(
        @Field("customerId") customerId: String,
        @Field("email") email: String
    ): Call<UpdateData>

    @FormUrlEncoded
    @POST("customer/updateUserPhone")
    fun updateUserPhone(
        @Field("customerId") customerId: String,
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String
    ): Call<UpdateData>

    @Multipart
    @POST("customer/profileImageUpload")
    fun profileImageUpload(
        @Part ("customerId") customerId: RequestBody,
        @Part ("userType") userType: RequestBody,
        @Part image: MultipartBody.Part
    ): Call<ProfileImageUpload>

    /**
     * All three password values go to the server; nothing here compares the new and confirmed
     * ones.
     */
    @FormUrlEncoded
    @POST("customer/changePassword")
    fun changePassword(
        @Field("customerId") customerId: String,
        @Field("oldPassword") oldPassword: String,
        @Field("newPassword") newPassword: String,
        @Field("confirmPassword") confirmPassword: String,
        @Field("userType") userType: String
    ): Call<ChangePassword>

    @FormUrlEncoded
    @POST("referral/getUserReferral")
    fun getMyReferrers(
        @Field("customerId") customerId: String
    ): Call<GetUserReferrals>

    /**
     * Parameter names differ from field names: email is sent as referredEmail, phone as
     * referredNumber, and referralName as referredName.
     */
    @FormUrlEncoded
    @POST("referral/sendReferral")
    fun sendReferral(
        @Field("customerId") customerId: String, @Field("referredEmail") email: String, @Field(
            "referredNumber"
        ) phone: String, @Field("referralType") referralType: String, @Field("referredName") referralName: String
    ): Call<Referral>

    /**
     * Takes no arguments, so the same request is sent for every user.
     */
    @GET("getAllStates")
    fun getAllStates(): Call<AllState>

    @FormUrlEncoded
    @POST("getAllCities")
    fun allCityByID(
        @Field("stateId") stateId: String
    ): Call<AllCity>

    /**
     * orderStatus is passed through as a string, so the caller picks which status the server
     * lists.
     */
    @FormUrlEncoded
    @POST("customer/orderList")
    fun orderList(
        @Field("customerId") customerId: String,
        @Field("orderStatus") orderStatus: String,
        @Field("userType") userType: String
    ): Call<Orders>

    @FormUrlEncoded
    @POST("customer/orderCancel")
    fun callOrderCancel(
        @Field("customerId") customerId: String,
        @Field("orderId") orderId: String,
        @Field("userType") userType: String
    ): Call<OrderCancelResponse>

    @FormUrlEncoded
    @POST("customer/orderDetails")
    fun orderDetails(
        @Field("customerId") customerId: String,
        @Field("orderId") orderId: String,
        @Field("userType") userType: String
    ): Call<OrderDetailsResponse>

    /**
     * customerRating is a String, so the caller converts a numeric rating before the call.
     */
    @FormUrlEncoded
    @POST("customer/orderSubmitReview")
    fun orderSubmitReview(
        @Field("customerId") customerId: String,
        @Field("orderId") orderId: String,
        @Field("customerName") customerName: String,
        @Field("customerComment") customerComment: String,
        @Field("customerRating") customerRating: String,
        @Field("userType") userType: String
    ): Call<OrderReviewRespose>

    /**
     * latitude and longitude are sent as strings, formatted by the caller.
     */
    @FormUrlEncoded
    @POST("customer/favouriteList")
    fun favouriteList(
        @Field("customerId") customerId: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("userType") userType: String
    ): Call<FavouriteData>

    @FormUrlEncoded
    @POST("customer/orderTrack")
    fun orderTrack(
        @Field("customerId") customerId: String,
        @Field("orderId") orderId: String,
        @Field("userType") userType: String
    ): Call<OrderTrackResponse>

    @GET
    fun getGooglePathResponse(@Url url: String): Call<DirectionObject>
}

/*
 * Declares the Retrofit endpoints for the customer login flow: sign-in, guest protection,
 * registration with code verification, forgot-password and forgot-email recovery, and state and
 * city lookups. Each method only builds a Call, and nothing is sent until the caller executes or
 * enqueues it. Paths resolve against the base URL of the Retrofit instance that creates this
 * interface. Most endpoints post form-encoded fields, and several repeat userType, deviceToken,
 * appType and pushMode alongside the main data.
 */
package com.galrotix.login.api

import com.galrotix.login.model.allcity.AllCity
import com.galrotix.login.model.allstate.AllState
import com.galrotix.login.model.forgotemail.ForgotEmailResponse
import com.galrotix.login.model.forgotpassword.ForgotPassword
import com.galrotix.login.model.guestuser.GuestUserResponse
import com.galrotix.login.model.resendregistration.ResendRegistrationResponse
import com.galrotix.login.model.user.User
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginApi {

    /**
     * Form-encoded POST, where Retrofit leaves any null field out of the body instead of sending
     * an empty value.
     */
    @FormUrlEncoded
    @POST("customer/login")
    fun signIn(
        @Field("user") user: String?,
        @Field("password") password: String?,
        @Field("userType") userType: String?,
        @Field("loginType") loginType: String?,
        @Field("deviceToken") deviceToken: String?,
        @Field("appType") appType: String?,
        @Field("pushMode") pushMode: String?
    ): Call<User>


    @FormUrlEncoded
    @POST("customer/protectGuestUser")
    fun protectGuestUser(
        @Field("userType") userType: String?,
        @Field("appType") appType: String?
    ): Call<GuestUserResponse>

    /**
     * allowMail is the only non-nullable field here and is sent as the text of the Boolean, so it
     * is always present, while null optional fields such as promoCode or socialId are dropped.
     */
    @FormUrlEncoded
    @POST("customer/register")
    fun createUser(
        @Field("firstName") firstName: String?,
        @Field("lastName") lastName: String?,
        @Field("email") email: String?,
        @Field("phone") phone: String?,
        @Field("cityId") cityId: String?,
        @Field("location") location: String?,
        @Field("password") password: String?,
        @Field("confirmPassword") confirmPassword: String?,
        @Field("countryCode") countryCode: String?,
        @Field("allowMail") allowMail: Boolean,
        @Field("promoCode") promoCode: String?,
        @Field("profileImage") profileImage: String?,
        @Field("socialId") socialId: String?,
        @Field("loginType") loginType: String?,
        @Field("deviceToken") deviceToken: String?,
        @Field("appType") appType: String?,
        @Field("pushMode") pushMode: String?,
        @Field("referral") referral: String?
    ): Call<User>


    /**
     * Checks the code sent for userId and, like signIn and resetPassword, answers with a User.
     */
    @FormUrlEncoded
    @POST("customer/customerVerifyUser")
    fun customerVerifyUser(
        @Field("userId") userId: String?,
        @Field("verificationCode") verificationCode: String?,
        @Field("userType") userType: String?,
        @Field("deviceToken") deviceToken: String?,
        @Field("appType") appType: String?,
        @Field("pushMode") pushMode: String?
    ): Call<User>


    /**
     * Posts to the same path as resendForgotPassOtp and sends the same fields, but parses the
     * reply as ResendRegistrationResponse instead of ForgotPassword.
     */
    @FormUrlEncoded
    @POST("customer/resendForgotPassOtp")
    fun resendForgotPassOtpDuringRegistration(
        @Field("email") email: String?,
        @Field("userType") userType: String?,
        @Field("resendType") resendType: String?
    ): Call<ResendRegistrationResponse>


    @FormUrlEncoded
    @POST("customer/forgotPassword")
    fun forgotPassword(@Field("email") email: String?, @Field("userType") userType: String?): Call<ForgotPassword>

    @FormUrlEncoded
    @POST("customer/resendForgotPassOtp")
    fun resendForgotPassOtp(
        @Field("email") email: String?, @Field("userType") userType: String?,
        @Field("resendType") resendType: String?
    ): Call<ForgotPassword>


    /**
     * Sends both password and confirmPassword, and no comparison of the two happens on this side.
     */
    @FormUrlEncoded
    @POST("customer/resetPassword")
    fun resetPassword(
        @Field("email") email: String?,
        @Field("password") password: String?,
        @Field("confirmPassword") confirmPassword: String?,
        @Field("userType") userType: String?,
        @Field("deviceToken") deviceToken: String?,
        @Field("appType") appType: String?,
        @Field("pushMode") pushMode: String?
    ): Call<User>


    @FormUrlEncoded
    @POST("customer/forgotEmail")
    fun forgotEmail(
        @Field("countryCode") countryCode: String?,
        @Field("phone") phone: String?,
        @Field("userType") userType: String?
    ): Call<ForgotEmailResponse>


    /**
     * The only GET endpoint here, and it takes no parameters.
     */
    @GET("getAllStates")
    fun getAllStates(): Call<AllState>


    /**
     * Cities are requested per state by posting stateId as a form field.
     */
    @FormUrlEncoded
    @POST("getAllCities")
    fun allCityByID(@Field("stateId") stateId: String?): Call<AllCity>

}

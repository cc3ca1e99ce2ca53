/*
 * Declares two wallet endpoints as a Retrofit interface, each a form-url-encoded POST that returns
 * an unexecuted Call. DashboardApi declares the same two paths.
 */
package com.galrotix.dashboard.api

import com.galrotix.dashboard.model.getwallet.WalletModel
import com.galrotix.mywallet.model.getwallet.initializepayment.InitializePayment
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MyWalletApi {

    @FormUrlEncoded
    @POST("customer/get-my-wallet")
    fun getMyWallet(
        @Field("customerId") customerId: String
    ):Call<WalletModel>

    /**
     * These five keys must match DashboardApi.initializePayment exactly, since both post to the
     * same path.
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

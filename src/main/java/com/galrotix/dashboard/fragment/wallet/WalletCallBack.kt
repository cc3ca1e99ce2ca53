/*
 * Lets a host receive a numbered command with a string value and supply the shared Retrofit
 * handler and wallet API.
 */
package com.galrotix.dashboard.fragment.wallet

import com.galrotix.dashboard.api.MyWalletApi
import com.github.galnotro.retrofit.network.RetrofitHendler

interface WalletCallBack {
    fun walletCallback(command:Int ,value:String)
    fun retrofitHendlerCallBack():RetrofitHendler
    fun apiWalletCallBack():MyWalletApi
}

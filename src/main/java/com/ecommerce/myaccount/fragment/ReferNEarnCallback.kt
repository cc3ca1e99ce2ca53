/*
 * Lets a host receive command/value events from referral screens and supply the account API and
 * network handler.
 */
package com.ecommerce.myaccount.fragment

import com.ecommerce.myaccount.api.MyAccountApi
import com.github.galnotro.retrofit.network.RetrofitHendler

public interface ReferNEarnCallback {
    fun myReferNearnCallback(command: Int, value: String)
    fun apiCallBack(): MyAccountApi
    fun retrofitHendlerCallBack(): RetrofitHendler
}

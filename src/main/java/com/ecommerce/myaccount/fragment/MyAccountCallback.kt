/*
 * Host-activity contract: fragments send it numbered commands and borrow its network client and
 * API.
 */
package com.ecommerce.myaccount.fragment

import com.ecommerce.myaccount.api.MyAccountApi
import com.github.galnotro.retrofit.network.RetrofitHendler

interface MyAccountCallback {
    fun myAccountCallback(command:Int, value:String)
    fun retrofitHendlerCallBack(): RetrofitHendler
    fun apiCallBack(): MyAccountApi
}

/*
 * Lets a checkout fragment's host activity receive numbered screen events and supply the shared
 * API and network handler.
 */
package com.galrotix.checkout.fragment

import com.galrotix.checkout.api.MyCheckoutApi
import com.github.galnotro.retrofit.network.RetrofitHendler

interface MyCheckoutCallback {
    fun myCheckoutCallback(position: Int, value: String)
    fun apiCheckoutCallBack(): MyCheckoutApi
    fun retrofitHendlerCallBack(): RetrofitHendler
}

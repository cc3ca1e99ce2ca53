package com.galrotix.mapsearch

import com.galrotix.mapsearch.api.MyMapSearchApi
import com.github.galnotro.retrofit.network.RetrofitHendler

/**
 * Implementers supply the API and network handler that the address screens share, and carry
 * out their commands.
 */
interface MyMapSearchCallback {
    fun myMapsearchCallback(command: Int, value: String)
    fun apiMapsearchCallBack(): MyMapSearchApi
    fun retrofitHendlerCallBack(): RetrofitHendler
}

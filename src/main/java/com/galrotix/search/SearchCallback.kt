/*
 * Declares what a search fragment needs from its host: a way to report a numeric command with a
 * string value, plus SearchApi and RetrofitHendler instances.
 */
package com.galrotix.search

import androidx.fragment.app.Fragment

import com.galrotix.search.api.SearchApi
import com.github.galnotro.retrofit.network.RetrofitHendler

interface SearchCallback {
    fun mySearchCallback(command: Int, value: String, searchFragment: Fragment)
    fun apiSearchCallBack(): SearchApi

    fun retrofitHendlerCallBack(): RetrofitHendler
}

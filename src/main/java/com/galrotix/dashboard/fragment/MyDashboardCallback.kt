/*
 * Host activities implement this so dashboard fragments can send numbered commands with a string
 * and fetch the shared DashboardApi and RetrofitHendler.
 */
package com.galrotix.dashboard.fragment

import com.galrotix.dashboard.api.DashboardApi
import com.github.galnotro.retrofit.network.RetrofitHendler

interface MyDashboardCallback {
    fun myDashboardCallback(command: Int, value: String)
    //api
    fun myDashboardApiCallBack(): DashboardApi
    fun retrofitHendlerCallBack(): RetrofitHendler

}

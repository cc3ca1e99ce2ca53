/*
 * Application start-up: initializes the Facebook SDK, then gives RetrofitHendler a Provider that
 * returns this application as its context, so later getInstance calls build the client with it.
 */
package com.galrotix.login

import android.app.Application
import android.content.Context

import com.facebook.FacebookSdk
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.normelor.common.provider.Provider

open class FoodApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FacebookSdk.sdkInitialize(this)
        RetrofitHendler.init(object : Provider() {
            override fun getApplicationContext(): Context = this@FoodApplication
        })
    }
}

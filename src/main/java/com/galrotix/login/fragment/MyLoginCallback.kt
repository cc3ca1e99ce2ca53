/*
 * Host contract for reporting a numeric command with a value and for obtaining LoginApi,
 * RetrofitHendler and SmartLoginConfig instances.
 */
package com.galrotix.login.fragment

import com.galrotix.login.api.LoginApi
import com.github.galnotro.retrofit.network.RetrofitHendler
import studios.codelight.smartloginlibrary.SmartLoginConfig

 interface MyLoginCallback {
    fun myLoginCallback(command: Int, value:String?)
    fun apiCallBack(): LoginApi
    fun retrofitHendlerCallBack():RetrofitHendler
    fun smartLoginConfigCallBack(): SmartLoginConfig
}

package com.galrotix.login

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.galrotix.login.api.LoginApi
import com.galrotix.login.fragment.MyLoginCallback
import com.github.galnotro.retrofit.network.RetrofitHendler

import studios.codelight.smartloginlibrary.SmartLoginConfig
import studios.codelight.smartloginlibrary.UserSessionManager

/**
 * The launcher: hosts the login graph, whose fragments share this activity's API, network
 * handler and social login config.
 */
class EELoginActivity : AppCompatActivity(), MyLoginCallback {

    lateinit var retrofitHendler: RetrofitHendler
    lateinit var loginApi: LoginApi
    private lateinit var config: SmartLoginConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragments read these while the NavHostFragment inflates, inside setContentView.
        retrofitHendler = RetrofitHendler.getInstance()
        loginApi = retrofitHendler.createService(LoginApi::class.java)
        config = SmartLoginConfig(this)
        setContentView(R.layout.activity_login)
    }

    fun getSmartLoginConfig(): SmartLoginConfig = config

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Google and Facebook answer here.
        UserSessionManager.instanceReference()?.onActivityResult(requestCode, resultCode, data, config)
    }

    override fun myLoginCallback(command: Int, value: String?) {
    }

    override fun apiCallBack(): LoginApi = loginApi

    override fun retrofitHendlerCallBack(): RetrofitHendler = retrofitHendler

    override fun smartLoginConfigCallBack(): SmartLoginConfig = config
}

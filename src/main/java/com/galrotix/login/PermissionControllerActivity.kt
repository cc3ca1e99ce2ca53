package com.galrotix.login

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.normelor.common.Common

/**
 * Asks for the permissions of its intent's action ("location": coarse and fine location) and
 * answers RESULT_OK when they are granted, RESULT_CANCELED otherwise.
 */
class PermissionControllerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Common.Permissions.request(this, { granted, _ ->
            setResult(if (granted) RESULT_OK else RESULT_CANCELED)
            finish()
        }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

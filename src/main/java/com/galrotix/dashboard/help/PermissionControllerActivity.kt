package com.galrotix.dashboard.help

import android.Manifest
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.normelor.common.Common

/**
 * Asks for the permissions of its intent's action ("location", or "read_write_contact_permission"
 * for the contacts) and answers RESULT_OK when they are granted, RESULT_CANCELED otherwise.
 */
class PermissionControllerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val permissions = if (intent.action == "location")
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        else
            arrayOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        Common.Permissions.request(this, { granted, _ ->
            setResult(if (granted) RESULT_OK else RESULT_CANCELED)
            finish()
        }, *permissions)
    }
}

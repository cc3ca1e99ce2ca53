/*
 * Shows a location screen with a back button, a title and two choices. Sharing the location starts
 * PermissionControllerActivity for a result with the action "location". Searching manually starts
 * DeliveryAddressActivity with the same action and expects nothing back. Only a RESULT_OK answer
 * to the request tagged REQUEST_LOCATION opens the dashboard intent from Actions.
 */
package com.galrotix.dashboard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galrotix.dashboard.help.PermissionControllerActivity
import modularization.libraries.actions.Actions

class ShareYourLocationActivity : AppCompatActivity() {
    /**
     * Request code that links the permission launch to its answer in onActivityResult; it must
     * differ from any other request code this activity uses.
     */
    private val REQUEST_LOCATION  = 521

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_share_your_location)
        findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Closes this screen without setting a result.
                finish()
            }

        })
        findViewById<TextView>(R.id.toolbar_title).setText(getString(R.string.screen_location_share))
        findViewById<Button>(R.id.btShareLocation).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intentActivity =
                    Intent(this@ShareYourLocationActivity, PermissionControllerActivity::class.java)
                intentActivity.setAction("location");
                // The answer comes back through onActivityResult with REQUEST_LOCATION as the
                // request code.
                startActivityForResult(intentActivity,REQUEST_LOCATION)
            }

        })
        findViewById<Button>(R.id.btMenualSearchLocation).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intentActivity =
                    Intent(this@ShareYourLocationActivity, DeliveryAddressActivity::class.java)
                intentActivity.setAction("location");
                startActivity(intentActivity)
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or any other result does nothing, so the user stays on this screen and can
        // try again.
        if(requestCode==REQUEST_LOCATION && resultCode== Activity.RESULT_OK)
        {
            // finish() is not called here, so this activity stays below the dashboard unless the
            // intent's own flags clear it.
            startActivity(Actions.openDashboardIntent(this,"user"))
        }
    }
}

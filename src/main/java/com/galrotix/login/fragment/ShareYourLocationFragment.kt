/*
 * Shows a location-sharing screen that offers two routes: granting location through
 * PermissionControllerActivity, or choosing an address manually in DeliveryAddressActivity. Both
 * launches tag their intent with the action "location". Only the permission route is started for a
 * result, and a RESULT_OK for it opens the dashboard. The manual route is started without waiting
 * for a result. The toolbar back button pops the navigation back stack.
 */
package com.galrotix.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.galrotix.login.DeliveryAddressActivity
import com.galrotix.login.PermissionControllerActivity
import com.galrotix.login.R
import modularization.libraries.actions.Actions

class ShareYourLocationFragment : Fragment() {
    /**
     * Request code that pairs the permission launch with its result in onActivityResult.
     */
    private val REQUEST_LOCATION = 521
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val myView: View = inflater.inflate(R.layout.fragment_share_your_location, container, false)
        myView.findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        myView.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener{
            findNavController().popBackStack()
        }

        myView.findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.screen_location_share)

        myView.findViewById<Button>(R.id.btShareLocation).setOnClickListener{
            var intentActio= Intent(activity, PermissionControllerActivity::class.java)
            intentActio.action="location"
            // Started for a result so that the outcome can be matched against REQUEST_LOCATION.
            startActivityForResult(intentActio,REQUEST_LOCATION)
        }
        myView.findViewById<Button>(R.id.btMenualSearchLocation).setOnClickListener{
            var intente= Intent(activity, DeliveryAddressActivity::class.java)
            intente.action="location"
            startActivity(intente)
        }
        return myView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results, and results for any other request code, leave the user on this
        // screen.
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {

            // activity!! throws if the fragment has no host activity when the result arrives.
            startActivity(Actions.openDashboardIntent(activity!!,"user"))
        }

    }
}

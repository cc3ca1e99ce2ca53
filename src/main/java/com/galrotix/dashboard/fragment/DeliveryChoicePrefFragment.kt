/*
 * Shows a choice between delivery and pickup for one vendor, using the "venderID" and "delivery"
 * strings passed in the fragment arguments. On view creation it casts the host activity to
 * MyDashboardCallback and sends it three numbered commands. Either button saves the chosen mode
 * through CartManager. It then removes this screen from the back stack and opens the vendor detail
 * screen with the same venderID. The delivery button is shown only when the "delivery" argument is
 * exactly "true"; otherwise a no-delivery message replaces it.
 */
package com.galrotix.dashboard.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.galrotix.dashboard.R
import studios.codelight.smartloginlibrary.CartManager

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class DeliveryChoicePrefFragment : Fragment() {
    /**
     * Set in onCreateView by casting the activity, so the host must implement MyDashboardCallback
     * or the cast throws.
     */
    lateinit var myDashboardCallback: MyDashboardCallback

    private var param1: String? = null
    private var param2: String? = null
    var venderID:String? = null
    /**
     * Replaced from the arguments in onCreateView, where the !! makes a missing "delivery"
     * argument throw.
     */
    var delivery:String = "false"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_delivery_choice_pref, container, false)
        //context
        myDashboardCallback = activity!! as MyDashboardCallback
        // Commands 1 and 2 carry the same screen title, and command 3 carries a plain message; the
        // host's implementation decides what each number does.
        myDashboardCallback.myDashboardCallback(1, getString(R.string.screen_vender_delivery_option))

        myDashboardCallback.myDashboardCallback(2, getString(R.string.screen_vender_delivery_option))
        myDashboardCallback.myDashboardCallback(3, "Gone the place order view")


        venderID = arguments?.getString("venderID")
        delivery = arguments?.getString("delivery")!!
        Log.e("@@@venderID", "==>" + venderID)
        Log.e("@@@delivery", "==>" + delivery)

        view.findViewById<Button>(R.id.btnDelivery).setOnClickListener {
            var bundle: Bundle = Bundle()
            bundle.putString("venderID", venderID)
            // Both buttons differ only in the saved value, "DELIVERY" or "PICKUP", which is stored
            // before navigation starts.
            CartManager.saveRestaurantPreference(activity!!,"DELIVERY")
            // The inclusive pop removes this choice screen itself, so Back from the vendor detail
            // screen does not return here.
            findNavController().popBackStack(R.id.DeliveryChoicePrefFragment, true)
            findNavController().navigate(R.id.action_DashboardFragment_to_VenderDetailFragment, bundle)
        }

        view.findViewById<Button>(R.id.btnPickUp).setOnClickListener {
            var bundle: Bundle = Bundle()
            bundle.putString("venderID", venderID)
            CartManager.saveRestaurantPreference(activity!!,"PICKUP")
            findNavController().popBackStack(R.id.DeliveryChoicePrefFragment, true)
            findNavController().navigate(R.id.action_DashboardFragment_to_VenderDetailFragment, bundle)
        }

        // The comparison is case-sensitive: "true" shows the delivery button, while "True",
        // "false" or any other value hides it and shows tv_no_delivery.
        if (delivery.equals("true")){
            view.findViewById<Button>(R.id.btnDelivery).visibility = View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tv_no_delivery).visibility = View.GONE
        }else{
            view.findViewById<Button>(R.id.btnDelivery).visibility = View.GONE
            view.findViewById<AppCompatTextView>(R.id.tv_no_delivery).visibility = View.VISIBLE
        }

        return view;
    }
}

/*
 * Lets the user choose delivery or pickup for a vendor before the vendor's detail screen opens.
 * onCreateView reads the venderID and delivery arguments and reports this screen to the hosting
 * activity through SearchCallback. It then wires two buttons. Either button saves the choice in
 * CartManager, removes this fragment from the back stack and deep-links to the vendor detail
 * screen. When delivery is not "true", the delivery button is hidden and a no-delivery message is
 * shown instead.
 */
package com.galrotix.search.fragment

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.galrotix.search.R
import com.galrotix.search.SearchCallback

import studios.codelight.smartloginlibrary.CartManager

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class DeliveryChoicePrefFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    /**
     * Taken from the hosting activity by a cast. If the activity does not implement
     * SearchCallback, the cast throws.
     */
    lateinit var searchCallback: SearchCallback
    var venderID:String?=null
    var delivery:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_delivery_choice_pref, container, false)
        // activity!! throws if the fragment is not attached to an activity.
        searchCallback = activity!! as SearchCallback
        // Sends codes 1, 2 and 3 in this order, each with the same screen title and this fragment.
        searchCallback.mySearchCallback(1, getString(R.string.screen_vender_delivery_option), this@DeliveryChoicePrefFragment)
        searchCallback.mySearchCallback(2, getString(R.string.screen_vender_delivery_option), this@DeliveryChoicePrefFragment)
        searchCallback.mySearchCallback(3, getString(R.string.screen_vender_delivery_option), this@DeliveryChoicePrefFragment)
        venderID= arguments?.getString("venderID")
        // The delivery argument is required. If it is missing, creating the view throws
        // NullPointerException.
        delivery= arguments?.getString("delivery") ?: throw NullPointerException()
        Log.e("@@@@venderID","==>"+venderID)
        Log.e("@@@@delivery","==>"+delivery)
        view.findViewById<Button>(R.id.btnDelivery).setOnClickListener {
            CartManager.saveRestaurantPreference(
                activity ?: throw java.lang.NullPointerException(),"DELIVERY")
            // The inclusive pop removes this fragment, so Back from the vendor detail screen does
            // not return to this choice.
            findNavController().popBackStack(R.id.DeliveryChoicePrefFragment, true)
            val options = NavOptions.Builder().build()
            // A null venderID appears as the text null in the URI.
            val uriVenderDetail = "venderDetail://venderDetail/${venderID}"
            findNavController().navigate(Uri.parse(uriVenderDetail), options)

        }

        view.findViewById<Button>(R.id.btnPickUp).setOnClickListener {
            CartManager.saveRestaurantPreference(
                activity ?: throw java.lang.NullPointerException(),"PICKUP")
            findNavController().popBackStack(R.id.DeliveryChoicePrefFragment, true)
            val options = NavOptions.Builder().build()
            val uriVenderDetail = "venderDetail://venderDetail/${venderID}"
            findNavController().navigate(Uri.parse(uriVenderDetail), options)

        }


        // Only the exact string "true" shows the delivery button. Any other value, including
        // "false" or "TRUE", shows the no-delivery message.
        if(delivery=="true"){
            view.findViewById<Button>(R.id.btnDelivery).visibility=View.VISIBLE
            view.findViewById<AppCompatTextView>(R.id.tv_no_delivery).visibility=View.GONE
        }else{
            view.findViewById<Button>(R.id.btnDelivery).visibility=View.GONE
            view.findViewById<AppCompatTextView>(R.id.tv_no_delivery).visibility=View.VISIBLE
        }

        return view
    }

}

/*
 * Lets the user search for places by typing into an autocomplete field backed by the Google Places
 * SDK, then fetches the chosen place's details and shows them in a text view. onCreate initializes
 * the Places SDK and creates placesClient. onCreateView then inflates the layout, reports to the
 * host activity and wires the autocomplete field, whose adapter uses that same client. Picking a
 * suggestion resolves its place ID through fetchPlace and writes either the name, address and
 * coordinates or the error message into responseView. onCreate has to run before
 * initAutoCompleteTextView so that placesClient is set when the adapter is built.
 */
package com.galrotix.dashboard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.normelor.common.Common
import com.galrotix.dashboard.R
import com.galrotix.dashboard.adapter.AutoCompleteAdapter
import com.facebook.FacebookSdk
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient

import java.util.Arrays

class PlaceAPIFragment : Fragment() {



    /**
     * Assigned only in onCreate when the key is non-empty, and shared by the adapter and the click
     * listener.
     */
    lateinit var placesClient: PlacesClient
    var responseView: TextView? = null
    var autoCompleteTextView: AutoCompleteTextView? = null
    var adapter: AutoCompleteAdapter? = null
    lateinit var myView:View
    var venderID:String?=null
    lateinit var myDashboardCallback:MyDashboardCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val apiKey = getString(R.string.api_key)


        // With an empty key the fragment shows a prompt and returns before the SDK is initialized,
        // so placesClient stays unset.
        if (apiKey.isEmpty()) {

            // The prompt's listener has an empty body, so dismissing the dialog triggers nothing
            // further.
            Common.Prompt.showOk(activity!!,"Eazzy Eats Alert!",resources.getString(R.string.error),R.string.prompt_ok_text,object :Common.Prompt.OnClickListener{
                override fun onClick(isOK: Boolean?) {

                }
            })
            return
        }

        // Setup Places Client
        if (!Places.isInitialized()) {
            // Initialization is process-wide, and the isInitialized guard keeps later fragment
            // instances from repeating it; it uses the Facebook SDK's application context, not
            // this activity.
            Places.initialize(FacebookSdk.getApplicationContext(), apiKey)
        }
        // A client is created for each fragment from the hosting activity.
        placesClient = Places.createClient(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment



        val view=inflater.inflate(R.layout.fragment_place_api, container, false)
        myView = view
        responseView = view.findViewById<TextView>(R.id.response)

        myView = view
        // The host activity must implement MyDashboardCallback, or this cast throws
        // ClassCastException and view creation fails.
        myDashboardCallback = activity!! as MyDashboardCallback
        // Three calls send the host the codes 1, 2 and 3, each paired with a string.
        myDashboardCallback.myDashboardCallback(1,getString(R.string.screen_search_location))
        myDashboardCallback.myDashboardCallback(2,"Control home menu or back button ")
        myDashboardCallback.myDashboardCallback(3,"Gone the place order view")
        // Must come after myView is assigned, because the field is looked up inside myView.
        initAutoCompleteTextView()

        return view
    }
    private fun initAutoCompleteTextView() {
        autoCompleteTextView = myView.findViewById(R.id.auto)
        // A threshold of 1 asks for suggestions as soon as one character is typed.
        autoCompleteTextView!!.threshold = 1
        autoCompleteTextView!!.onItemClickListener = autocompleteClickListener
        // The adapter takes placesClient, which onCreate leaves unset when the key is empty.
        if (!::placesClient.isInitialized) return
        adapter = AutoCompleteAdapter(activity, placesClient)
        autoCompleteTextView!!.setAdapter(adapter)
    }

    // To handle the auto complete click event and display the selected place in the response view
    private val autocompleteClickListener: AdapterView.OnItemClickListener =
        AdapterView.OnItemClickListener { parent, view, position, id ->
            try {
                // The position indexes the adapter's current predictions; if the adapter is null
                // the cast throws, and the catch block below absorbs it.
                val item = adapter?.getItem(position) as AutocompletePrediction
                val placeID = item.getPlaceId()

                // Only these four fields are requested, and the success callback reads name,
                // address and latLng from among them.
                val placeFields = Arrays.asList<Place.Field>(
                    Place.Field.ID,
                    Place.Field.NAME,
                    Place.Field.ADDRESS,
                    Place.Field.LAT_LNG
                )

                // Construct a request object, passing the place ID and fields array.
                var request: FetchPlaceRequest? = null
                // A null place ID leaves request null, so no fetch is made and the response view
                // keeps its old text.
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields)
                        .build()
                }
                if (request != null) {
                    // fetchPlace is asynchronous, so the listeners run later, which is why
                    // responseView is null-checked before use.
                    placesClient.fetchPlace(request)
                        .addOnSuccessListener { response ->
                            if (responseView != null) {
                                val place = response.place
                                // Three lines are shown: the name, the address, and the
                                // coordinates indented by three spaces.
                                responseView!!.setText(
                                    place.name.toString() + "\n" +
                                            place.address + "\n" + "   " + place.latLng
                                )
                            }
                        }.addOnFailureListener { exception ->
                            exception.printStackTrace()
                            // On failure the exception's message goes into the same view that
                            // shows successful results.
                            responseView!!.setText(exception.message)
                        }
                }
            } catch (e: java.lang.Exception) {
                // Any exception while building or sending the request is only printed, and the
                // view is left unchanged.
                e.printStackTrace()
            }

        }
}

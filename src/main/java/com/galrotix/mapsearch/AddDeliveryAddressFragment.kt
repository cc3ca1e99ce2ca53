/*
 * Collects a delivery address through a form and fills its state and city pickers from a network
 * API. The host activity must implement MyMapSearchCallback. onCreateView takes the API and the
 * connectivity helper from it, wires the submit button's checks and schedules state() to run one
 * second later. Picking a state sets the selection flags and calls allCityByID, whose result fills
 * the city dropdown. Picking a city sets isSelectedCity. Submit passes only when every field is
 * filled and both flags are true, and then saveDeliveryAddress leaves the screen. onStop cancels
 * requests still in flight, and onDestroyView drops a state load that has not run yet.
 */
package com.galrotix.mapsearch

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.normelor.common.Common
import com.galrotix.checkout.model.allstate.AllState
import com.galrotix.mapsearch.api.MyMapSearchApi
import com.galrotix.mapsearch.model.allcity.AllCity
import com.galrotix.mapsearch.model.allcity.CityAdapter
import com.galrotix.mapsearch.model.allcity.ResponseData
import com.galrotix.mapsearch.model.allstate.StateAdapter
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.hbb20.CountryCodePicker
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.users.SmartUser

class AddDeliveryAddressFragment : Fragment() {
    lateinit var myView: View
    lateinit var myMapSearchCallback: MyMapSearchCallback
    lateinit var myMapSearchApi: MyMapSearchApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser
    private lateinit var ccp: CountryCodePicker
    /**
     * Only the dropdown item clicks set these flags, so text typed into a dropdown never satisfies
     * validation. Choosing a state resets isSelectedCity to false, so a city picked for an earlier
     * state no longer counts.
     */
    var isSelectedState = false
    var isSelectedCity = false
    /**
     * These are kept so onStop can cancel them, and so allCityByID can cancel the previous city
     * request before starting a new one.
     */
    var callAllState: Call<AllState>? = null
    var callAllCity: Call<AllCity>? = null
    lateinit var exposed_dropdown_state: AutoCompleteTextView
    lateinit var exposed_dropdown_city: AutoCompleteTextView
    lateinit var cityAdapter: CityAdapter
    /**
     * This is assigned only when a city response has a non-empty list. It is lateinit, so reading
     * it before that throws UninitializedPropertyAccessException.
     */
    lateinit var response_dataCatched: List<ResponseData>
    /**
     * Only the item-click callbacks assign these, so reading one before its pick throws. After a
     * state change the city values keep the old pick while isSelectedCity is false.
     */
    lateinit var selected_city_id: String
    lateinit var selected_city_name: String
    lateinit var selected_sate_id: String
    lateinit var selected_state_name: String
    /**
     * A Handler built with no arguments uses the looper of the thread that creates it, which here
     * is the main thread. loadStates is one shared Runnable instance, so removeCallbacks in
     * onDestroyView can find the pending post.
     */
    private val stateHandler = Handler()
    private val loadStates = Runnable { state() }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // activity!! throws if the fragment is not attached. ADJUST_RESIZE shrinks the window when
        // the keyboard opens, so fields lower in the form can still be reached.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val rootView = inflater.inflate(R.layout.fragment_add_delivery_address, container, false)
        myView = rootView

        // The cast throws ClassCastException if the host activity does not implement
        // MyMapSearchCallback. The API and the connectivity helper come from the host.
        myMapSearchCallback = (activity as MyMapSearchCallback)
        myMapSearchApi = myMapSearchCallback.apiMapsearchCallBack()
        retrofitHendler = myMapSearchCallback.retrofitHendlerCallBack()
        // Sends the same screen title to the host twice, first with code 1 and then with code 2.
        myMapSearchCallback.myMapsearchCallback(
            1,
            getString(R.string.screen_add_delivery_address)
        )
        myMapSearchCallback.myMapsearchCallback(
            2,
            getString(R.string.screen_add_delivery_address)
        )
        smartUser = SmartUser()
        ccp = rootView.findViewById(R.id.ccp) as CountryCodePicker

        // The checks run in this order: pincode, house name, road name, phone, state, city,
        // landmark, name. The first failure shows one dialog and returns, so the user sees one
        // message at a time. Only road name and name are trimmed. For example, "  " fails those
        // two checks but passes the pincode check.
        rootView.findViewById<MaterialButton>(R.id.btSignup).setOnClickListener {
            val pincode = rootView.findViewById<TextInputEditText>(R.id.tiePincode)
            if (pincode.text.toString().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    getString(R.string.pincode) + " required",
                    R.string.prompt_ok_text,
                    {

                    })
                return@setOnClickListener
            }
            val tieHouseName = rootView.findViewById<TextInputEditText>(R.id.tieHouseName)
            if (tieHouseName.text.toString().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    getString(R.string.house_name) + " required",
                    R.string.prompt_ok_text,
                    {

                    })
                return@setOnClickListener
            }
            val tieRoadName = rootView.findViewById<TextInputEditText>(R.id.tieRoadName)
            if (tieRoadName.text.toString().trim().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    getString(R.string.road_name) + " required",
                    R.string.prompt_ok_text,
                    {

                    })
                return@setOnClickListener
            }
            val ccPhoneNum = rootView.findViewById<AppCompatEditText>(R.id.ccPhoneNum)
            if (ccPhoneNum.text.toString().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    getString(R.string.phone_number) + " required",
                    R.string.prompt_ok_text,
                    {

                    })
                return@setOnClickListener
            }
            // State and city are checked through the flags that the dropdown clicks set, not
            // through the dropdown text.
            if (isSelectedState == false) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    getString(R.string.state) + " required",
                    R.string.prompt_ok_text,
                    {

                    })
                return@setOnClickListener
            }
            if (isSelectedCity == false) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    getString(R.string.city) + " required",
                    R.string.prompt_ok_text,
                    {

                    })
                return@setOnClickListener
            }
            val tieLandMark = rootView.findViewById<TextInputEditText>(R.id.tieLandMark)
            if (tieLandMark.text.toString().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    getString(R.string.land_mark) + " required",
                    R.string.prompt_ok_text,
                    {

                    })
                return@setOnClickListener
            }
            val tieName = rootView.findViewById<TextInputEditText>(R.id.tieName)
            if (tieName.text.toString().trim().isEmpty()) {
                Common.Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    "Name required",
                    R.string.prompt_ok_text,
                    {

                    })
                return@setOnClickListener
            }

            // This is reached only after all eight checks pass.
            saveDeliveryAddress()
        }
        exposed_dropdown_state = rootView.findViewById<AutoCompleteTextView>(R.id.exposed_dropdown_state)
        exposed_dropdown_city = rootView.findViewById<AutoCompleteTextView>(R.id.exposed_dropdown_city)

        // States load one second after the view is created. If the view is destroyed first,
        // onDestroyView removes this post.
        stateHandler.postDelayed(loadStates, 1000)
        return rootView
    }



    /**
     * This checks connectivity first and stops with a dialog when offline. Otherwise it shows the
     * loader and enqueues getAllStates. Retrofit on Android delivers these callbacks on the main
     * thread, so they can touch views directly.
     */
    fun state() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Eazzy Eats Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                {

                })
            return

        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility =  View.VISIBLE// show progress
        callAllState = myMapSearchApi.getAllStates()
        callAllState?.enqueue(object : Callback<AllState> {
            override fun onFailure(call: Call<AllState>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility =  View.GONE
                // A cancel from onStop arrives here. It is only logged, so no toast appears after
                // the user leaves the screen.
                if (call.isCanceled()) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(call: Call<AllState>, response: Response<AllState>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility =  View.GONE
                // There are three levels of checks. An HTTP error shows the status message. A
                // false success flag or an empty list shows the server's message. Only a
                // successful, non-empty result builds the adapter.
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (!response.body()!!.response_data.isEmpty()) {
                            Log.v("SignupFragment", "State" + response.body()!!.response_data.toString())



                            // Each click records the picked state's id and name, clears the city
                            // flag and requests that state's cities. The name is shown as the hint
                            // and the list is closed.
                            val stateAdapter = StateAdapter(response.body()!!.response_data, activity!!, object : ItemClickInterfaces {
                                override fun itemClick(id: String, value: String) {
                                    isSelectedState = true
                                    isSelectedCity = false
                                    allCityByID(id)
                                    exposed_dropdown_state.hint = value
                                    selected_sate_id = id
                                    selected_state_name = value
                                    exposed_dropdown_state.dismissDropDown()
                                }
                            })

                            exposed_dropdown_state.setAdapter(stateAdapter)

                        } else {
                            Common.Prompt.showOk(
                                activity!!,
                                "Eazzy Eats Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                {

                                })
                        }
                    } else {
                        Common.Prompt.showOk(
                            activity!!,
                            "Eazzy Eats Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text,
                            {

                            })
                    }
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Eazzy Eats Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        {

                        })
                }
            }
        })

    }

    fun allCityByID( cityId: String) {
        myView.findViewById<View>(R.id.progressBarLoader).visibility =  View.VISIBLE// show progress

        // This cancels the earlier city request before starting a new one, so a slow reply for a
        // previously picked state cannot replace the list for the current one. The cancelled call
        // ends in onFailure, which only logs it.
        callAllCity?.cancel()
        callAllCity = myMapSearchApi.allCityByID(cityId)
        callAllCity?.enqueue(object : Callback<AllCity> {
            override fun onFailure(call: Call<AllCity>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility =  View.GONE
                if (call.isCanceled()) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

            override fun onResponse(call: Call<AllCity>, response: Response<AllCity>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility =  View.GONE
                Log.v("",""+response.body()?.responseData)
                if (response.isSuccessful) {
                    if (response.body()!!.isSuccess) {
                        // responseData is nullable. A null list or a false success flag leaves the
                        // city adapter from the previous state in place.
                        if (!response.body()!!.responseData!!.isEmpty()) {
                            Log.v("SignupFragment", "City" + response.body()!!.responseData.toString())


                            response_dataCatched = response.body()!!.responseData!!

                             // The click listener sets isSelectedCity and stores the id and name.
                             // Submission checks only the flag.
                             cityAdapter = CityAdapter(response.body()!!.responseData!!, activity!!, object : ItemClickInterfaces {
                                override fun itemClick(id: String, value: String) {
                                    isSelectedCity = true
                                    selected_city_id = id
                                    selected_city_name = value
                                    exposed_dropdown_city.hint = value
                                    exposed_dropdown_city.dismissDropDown()
                                }
                            })

                            exposed_dropdown_city.setAdapter(cityAdapter)

                        } else {
                            // An empty list installs an empty adapter, so the previous state's
                            // cities can no longer be picked. It also resets the hint to "City"
                            // and shows the server's message. isSelectedCity was already cleared
                            // by the state click, so submit stays blocked until a city is chosen.
                            cityAdapter = CityAdapter(emptyList<ResponseData>(), activity!!, object : ItemClickInterfaces {
                                override fun itemClick(id: String, value: String) {
                                    exposed_dropdown_city.dismissDropDown()
                                }
                            })
                            exposed_dropdown_city.setAdapter(cityAdapter)
                            exposed_dropdown_city.hint = "City"
                            Common.MyToast.show(activity!!,response.body()!!.message)
                        }
                    } else {
                        Common.Prompt.showOk(
                            activity!!,
                            "Eazzy Eats Alert!",
                            response.body()!!.message,
                            R.string.prompt_ok_text,
                            {

                            })
                    }
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Eazzy Eats Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        {

                        })
                }
            }
        })

    }

    /**
     * This checks connectivity the same way as state(). When online, it reads the address-type
     * radio group and then pops the back stack to return to the previous screen.
     */
    fun saveDeliveryAddress() {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Eazzy Eats Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                {

                })
            return

        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility =  View.GONE
        // "home" is the default when rbWorkAddress is not the checked button, including when
        // nothing is checked.
        var selected_type="home"
        val myRadioGroup = myView.findViewById<RadioGroup>(R.id.rgAddressType)
        when (myRadioGroup.getCheckedRadioButtonId()) {
            R.id.rbHomeAddress -> selected_type="home"
            R.id.rbWorkAddress -> selected_type="work"
        }

        findNavController().popBackStack()

    }

    /**
     * Instances are passed to StateAdapter and CityAdapter. The implementations here treat id as
     * the record's id and value as the name shown to the user.
     */
    interface ItemClickInterfaces {
        fun itemClick(id: String, value: String)
    }
    /**
     * Cancelling makes each call finish in onFailure with isCanceled true, which only logs. This
     * keeps callbacks from updating views or showing prompts once the fragment is stopped.
     */
    override fun onStop() {
        if(callAllState != null){
            callAllState?.cancel()
        }
        if(callAllCity != null){
            callAllCity?.cancel()
        }

        super.onStop()
    }

    /**
     * This removes the pending loadStates, so state() cannot run against a view that no longer
     * exists when the view is torn down within the first second.
     */
    override fun onDestroyView() {
        stateHandler.removeCallbacks(loadStates)
        super.onDestroyView()
    }
}

/*
 * Shows a user's seven notification preferences as labeled switches, loads them from the dashboard
 * API and sends every change back. The host activity must implement MyDashboardCallback, which
 * supplies the API, the connection checker and the screen title handling. Loading starts in
 * onViewCreated. Each toggle rebuilds a full JSON snapshot of all switches and uploads it. Fetch
 * and update share one call field, so onStop or a newer update can cancel whichever request is in
 * flight. Both responses write the server's stored settings back onto the switches.
 */
package com.galrotix.dashboard.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.normelor.common.Common
import com.galrotix.dashboard.R
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.model.notification.GetNotificationSetting
import com.github.angads25.toggle.interfaces.OnToggledListener
import com.github.angads25.toggle.model.ToggleableView
import com.github.angads25.toggle.widget.LabeledSwitch
import com.github.galnotro.retrofit.network.RetrofitHendler
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class NotificationSettingsFragment : Fragment() {

    /**
     * Root view inflated in onCreateView and read by every later method, so none of them may run
     * before onCreateView.
     */
    lateinit var myView: View
    /**
     * The host activity cast to the callback interface; the cast throws if the activity does not
     * implement it.
     */
    lateinit var myDashboardCallback: MyDashboardCallback
    lateinit var myDashboardApi: DashboardApi
    lateinit var retrofitHendler: RetrofitHendler
    /**
     * Holds whichever request was started last, fetch or update, so a single cancel() in onStop or
     * updateNotificationData stops it.
     */
    var callGetNotificationSetting: Call<GetNotificationSetting>? = null
    /**
     * Supplies the userId sent with both the fetch and the update request.
     */
    private lateinit var smartUser:SmartUser
    /**
     * Reused across toggles; put() overwrites the same seven keys, so after the first toggle it
     * always carries a complete set of flags.
     */
    var jsonNotiObject: JSONObject = JSONObject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates the layout and pulls the user, API and connection handler from the session and host
     * activity before any request can be made.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        myView=inflater.inflate(R.layout.fragment_notification_settings, container, false)
        // activity!! throws if the fragment is not attached; the current user must exist for
        // userId to be read later.
        smartUser= UserSessionManager.getCurrentUser(activity!!)
        myDashboardCallback=activity!! as MyDashboardCallback
        // Reports the screen title to the host twice, tagged 1 and 2.
        myDashboardCallback.myDashboardCallback(1,"Notification Settings")
        myDashboardCallback.myDashboardCallback(2,"Notification Settings")
        // The API and handler come from the host rather than being built here, so both requests go
        // through its Retrofit setup.
        myDashboardApi=myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler=myDashboardCallback.retrofitHendlerCallBack()


        return myView
    }

    /**
     * Listeners ignore the isOn argument and the toggled view; any switch change makes updateNoti
     * read all switches again.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<LabeledSwitch>(R.id.actOrderStatus).setOnToggledListener(object :OnToggledListener{
            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                updateNoti()
            }
        })

        view.findViewById<LabeledSwitch>(R.id.actPromotional).setOnToggledListener(object :OnToggledListener{
            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                updateNoti()
            }
        })

        view.findViewById<LabeledSwitch>(R.id.actRestaurantOffer).setOnToggledListener(object :OnToggledListener{
            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                updateNoti()
            }
        })

        view.findViewById<LabeledSwitch>(R.id.actOrderConfirmedByRestaurant).setOnToggledListener(object :OnToggledListener{
            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                updateNoti()
            }
        })

        view.findViewById<LabeledSwitch>(R.id.actOrderIsReadyForCollection).setOnToggledListener(object :OnToggledListener{
            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                updateNoti()
            }
        })

        view.findViewById<LabeledSwitch>(R.id.actOrderHaveBeenDelivered).setOnToggledListener(object :OnToggledListener{
            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                updateNoti()
            }
        })

        view.findViewById<LabeledSwitch>(R.id.actOrderHaveBeenDelivered).setOnToggledListener(object :OnToggledListener{
            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                updateNoti()
            }
        })

        view.findViewById<LabeledSwitch>(R.id.actOrderDelay).setOnToggledListener(object :OnToggledListener{
            override fun onSwitched(toggleableView: ToggleableView?, isOn: Boolean) {
                updateNoti()
            }
        })
        // The initial fetch starts after the listeners are attached and stores its call, so the
        // first onStart sees a live, uncancelled call and does not fetch a second time.
        getNotificationData()
    }

    /**
     * Collects every switch state, not just the toggled one, so the server always receives all
     * seven flags. Example: with only Promotional switched off, the JSON carries
     * PromotionalNotification false and the other six keys true.
     */
    private fun updateNoti(){
        jsonNotiObject.put("OrderStatusNotification",myView.findViewById<LabeledSwitch>(R.id.actOrderStatus).isOn)
        jsonNotiObject.put("PromotionalNotification",myView.findViewById<LabeledSwitch>(R.id.actPromotional).isOn)
        jsonNotiObject.put("RestaurantOfferNotification",myView.findViewById<LabeledSwitch>(R.id.actRestaurantOffer).isOn)
        jsonNotiObject.put("RestaurantOrderConfirmation",myView.findViewById<LabeledSwitch>(R.id.actOrderConfirmedByRestaurant).isOn)
        jsonNotiObject.put("RestaurantOrderReady",myView.findViewById<LabeledSwitch>(R.id.actOrderIsReadyForCollection).isOn)
        jsonNotiObject.put("RestaurantOrderDelivered",myView.findViewById<LabeledSwitch>(R.id.actOrderHaveBeenDelivered).isOn)
        jsonNotiObject.put("RestaurantOrderDelayed",myView.findViewById<LabeledSwitch>(R.id.actOrderDelay).isOn)
        // Sends the snapshot at once; there is no debounce, so each toggle produces its own
        // request.
        updateNotificationData()
    }

    /**
     * If the call cancelled in onStop was an update, the toggled values are not sent again; the
     * fresh fetch reloads whatever the server holds instead.
     */
    override fun onStart() {
        super.onStart()
        // A request cancelled in onStop is replaced by a fresh fetch when the screen returns.
        if (callGetNotificationSetting?.isCanceled == true) getNotificationData()
    }

    /**
     * Cancelling here makes the pending callback arrive through onFailure with isCanceled true,
     * which only logs.
     */
    override fun onStop() {
        callGetNotificationSetting?.cancel()
        super.onStop()
    }

    /**
     * Reads the saved settings for the current user and copies them onto the switches.
     */
    private fun getNotificationData(){
        // When offline, a prompt is shown and the call field keeps its previous value, so no
        // request is started.
        if(!retrofitHendler.isConnected()){
            Common.Prompt.showOk(activity!!,"Quick Plates Alert!",resources.getString(R.string.no_internet),R.string.prompt_ok_text,Common.Prompt.OnClickListener {  })
            return
        }

        // Loader is hidden again in both onFailure and onResponse.
        myView.findViewById<View>(R.id.progressBarLoader).visibility=View.VISIBLE

        // Stored before enqueue so onStop and updateNotificationData can cancel this fetch.
        callGetNotificationSetting=myDashboardApi.getNotificationData(smartUser.userId)
        callGetNotificationSetting?.enqueue(object : Callback<GetNotificationSetting>{
            override fun onFailure(call: Call<GetNotificationSetting>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                // A cancellation from onStop or from a newer update lands here; it is logged
                // rather than shown to the user.
                if(call!!.isCanceled()){
                    Log.e("TAG", "request was cancelled")
                }
                else{
                    Common.MyToast.show(activity!!,t!!.message)
                }
            }

            override fun onResponse(call: Call<GetNotificationSetting>, response: Response<GetNotificationSetting>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                // Switches change only when the HTTP status is 2xx, success is true and both
                // responseData and usernotSetting are non-null; a successful body with null data
                // leaves them unchanged and shows nothing.
                if(response.isSuccessful){
                    // body()!! throws if a 2xx response has no body.
                    if(response.body()!!.success){
                        if(response.body()!!.responseData!=null){
                            if(response.body()!!.responseData.usernotSetting!=null){
                                val myNotificationSetting =
                                    response.body()!!.responseData.usernotSetting
                                myView.findViewById<LabeledSwitch>(R.id.actOrderStatus).isOn =
                                    myNotificationSetting.orderStatusNotification
                                myView.findViewById<LabeledSwitch>(R.id.actPromotional).isOn =
                                    myNotificationSetting.promotionalNotification
                                myView.findViewById<LabeledSwitch>(R.id.actRestaurantOffer).isOn =
                                    myNotificationSetting.restaurantOfferNotification
                                myView.findViewById<LabeledSwitch>(R.id.actOrderConfirmedByRestaurant).isOn =
                                    myNotificationSetting.restaurantOrderConfirmation
                                myView.findViewById<LabeledSwitch>(R.id.actOrderIsReadyForCollection).isOn =
                                    myNotificationSetting.restaurantOrderReady
                                myView.findViewById<LabeledSwitch>(R.id.actOrderHaveBeenDelivered).isOn =
                                    myNotificationSetting.restaurantOrderDelivered
                                myView.findViewById<LabeledSwitch>(R.id.actOrderDelay).isOn =
                                    myNotificationSetting.restaurantOrderDelayed
                            }
                        }
                    }
                    else{
                        // success false: the server's own message is shown.
                        Common.Prompt.showOk(activity!!,"Quick Plates Alert!",response.body()!!.message,R.string.prompt_ok_text,Common.Prompt.OnClickListener {  })
                    }
                }
                else{
                    // Non-2xx status: the HTTP status message is shown.
                    Common.Prompt.showOk(activity!!,"Quick Plates Alert!",response.message(),R.string.prompt_ok_text,Common.Prompt.OnClickListener {  })
                }
            }
        })

    }

    /**
     * Uploads the current JSON snapshot and applies the settings the server returns.
     */
    private fun updateNotificationData(){
        if(!retrofitHendler.isConnected()){
            Common.Prompt.showOk(activity!!,"Quick Plates Alert!",resources.getString(R.string.no_internet),R.string.prompt_ok_text,Common.Prompt.OnClickListener {  })
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility=View.VISIBLE

        // Cancels a pending fetch or earlier update so a stale response cannot overwrite newer
        // toggles. Example: toggling two switches quickly cancels the first update, which only
        // logs, and only the second response is applied.
        callGetNotificationSetting?.cancel()
        // The snapshot is sent as a JSON string together with the userId.
        callGetNotificationSetting=myDashboardApi.updateNotificationData(smartUser.userId,jsonNotiObject.toString())
        callGetNotificationSetting?.enqueue(object : Callback<GetNotificationSetting>{
            override fun onFailure(call: Call<GetNotificationSetting>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                if(call!!.isCanceled()){
                    Log.e("TAG", "request was cancelled")
                }
                else{
                    Common.MyToast.show(activity!!,t!!.message)
                }
            }

            override fun onResponse(call: Call<GetNotificationSetting>, response: Response<GetNotificationSetting>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility=View.GONE
                if(response.isSuccessful){
                    if(response.body()!!.success){
                        if(response.body()!!.responseData!=null){
                            // Writes the server's stored values back, so the switches end up
                            // matching what the server saved.
                            if(response.body()!!.responseData.usernotSetting!=null){
                                val myNotificationSetting =
                                    response.body()!!.responseData.usernotSetting
                                myView.findViewById<LabeledSwitch>(R.id.actOrderStatus).isOn =
                                    myNotificationSetting.orderStatusNotification
                                myView.findViewById<LabeledSwitch>(R.id.actPromotional).isOn =
                                    myNotificationSetting.promotionalNotification
                                myView.findViewById<LabeledSwitch>(R.id.actRestaurantOffer).isOn =
                                    myNotificationSetting.restaurantOfferNotification
                                myView.findViewById<LabeledSwitch>(R.id.actOrderConfirmedByRestaurant).isOn =
                                    myNotificationSetting.restaurantOrderConfirmation
                                myView.findViewById<LabeledSwitch>(R.id.actOrderIsReadyForCollection).isOn =
                                    myNotificationSetting.restaurantOrderReady
                                myView.findViewById<LabeledSwitch>(R.id.actOrderHaveBeenDelivered).isOn =
                                    myNotificationSetting.restaurantOrderDelivered
                                myView.findViewById<LabeledSwitch>(R.id.actOrderDelay).isOn =
                                    myNotificationSetting.restaurantOrderDelayed
                            }
                        }
                    }
                    // Unlike the fetch, the server message is prompted after every 2xx response,
                    // whether success is true or false.
                    Common.Prompt.showOk(activity!!,"Quick Plates Alert!",response.body()!!.message,R.string.prompt_ok_text,Common.Prompt.OnClickListener {  })
                }
                else{
                    // Non-2xx status: the HTTP status message is shown.
                    Common.Prompt.showOk(activity!!,"Quick Plates Alert!",response.message(),R.string.prompt_ok_text,Common.Prompt.OnClickListener {  })
                }
            }
        })

    }

}

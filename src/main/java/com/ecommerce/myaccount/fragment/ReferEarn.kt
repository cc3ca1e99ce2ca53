/*
 * Runs a refer-and-earn screen. Each time the screen starts it loads the signed-in user's referral
 * record into a reward label and a list, and a button sends a new invite once the form checks
 * pass. Both requests go through the API object supplied by the hosting activity, which must
 * implement MyAccountCallback. That activity also supplies the connectivity handler stored on
 * DeliveryAddressManager, which both requests read first. The pending calls are kept in fields so
 * the lifecycle methods can cancel them: the list load in onStop, the invite in onDestroy.
 */
package com.ecommerce.myaccount.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.api.MyAccountApi
import com.ecommerce.myaccount.model.referral.GetUserReferrals
import com.ecommerce.myaccount.model.referral.Referral
import com.galrotix.mapsearch.DeliveryAddressManager
import com.google.android.material.button.MaterialButton
import com.hbb20.CountryCodePicker
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class ReferEarn : Fragment() {

    lateinit var myView : View
    lateinit var myAccountApi: MyAccountApi
    lateinit var myAccountCallback: MyAccountCallback
    /**
     * Null until the first load; each onStart replaces it with a new call, so onStop only cancels
     * the latest one.
     */
    var callGetRferrers: Call<GetUserReferrals>? = null
    /**
     * Null until the first invite is sent; each tap on the send button overwrites it.
     */
    var callSendInvite: Call<Referral>? = null
    /**
     * Read in onCreateView and used by both requests for the user id, so it must be set before
     * onStart runs.
     */
    lateinit var smartUser: SmartUser

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        myView= inflater.inflate(R.layout.fragment_refer_earn, container, false)

        // Throws if the fragment is detached or if the host activity does not implement
        // MyAccountCallback.
        myAccountCallback = activity!! as MyAccountCallback
        myAccountApi = myAccountCallback.apiCallBack()
        // Stores the handler on a shared static field, which getUserReferrals and sendInvite read
        // for isConnected. It must be set here, before onStart triggers the first load.
        DeliveryAddressManager.retrofitHendler = myAccountCallback.retrofitHendlerCallBack()
        smartUser = UserSessionManager.getCurrentUser(activity)


        myAccountCallback.myAccountCallback(1,getString(R.string.refer_n_earn_header))
        myAccountCallback.myAccountCallback(2,getString(R.string.refer_n_earn_header))
        myAccountCallback.myAccountCallback(3,getString(R.string.refer_n_earn_header))

        myView.findViewById<MaterialButton>(R.id.btnSendInvite).setOnClickListener {
            sendInvite()
        }
        // Keep the referral e-mail in lower case while typing
        myView.findViewById<AppCompatEditText>(R.id.refEmail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Rewrites only when the text differs from its lower-case form. setText fires this
                // callback again, but the second pass sees equal text and stops. For example,
                // "AbC" becomes "abc" and the next call does nothing.
                if (s.toString() != s.toString().toLowerCase()) {
                    myView.findViewById<AppCompatEditText>(R.id.refEmail).setText(s.toString().toLowerCase())
                    // setText puts the cursor back at the start, so without this the next typed
                    // character would land in front of the earlier ones.
                    myView.findViewById<AppCompatEditText>(R.id.refEmail).setSelection(myView.findViewById<AppCompatEditText>(R.id.refEmail).length()) //fix reverse texting
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int,
                                       count: Int) {
            }
        })

        return myView
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, so the list and amount refresh whenever the user returns to this
        // screen.
        getUserReferrals()
    }

    override fun onStop() {
        // A cancelled call reaches onFailure with isCanceled true, which only logs instead of
        // showing a toast to a screen that is no longer visible.
        callGetRferrers?.cancel()
        super.onStop()
    }

    override fun onDestroy() {
        // The invite is cancelled only when the fragment is destroyed, so a send started before
        // onStop can still finish and update the views.
        callSendInvite?.cancel()
        super.onDestroy()
    }

    private fun getUserReferrals(){
        // Returns before the loader is shown, so no spinner is left visible when the device is
        // offline.
        if (!DeliveryAddressManager.retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val userId = smartUser.userId

        callGetRferrers = myAccountApi.getMyReferrers(userId)
        callGetRferrers?.enqueue(object : Callback<GetUserReferrals>{
            override fun onFailure(call: Call<GetUserReferrals>, error: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) Log.e("TAG", "request was cancelled")
                else Common.MyToast.show(activity!!, error.message)
            }

            override fun onResponse(call: Call<GetUserReferrals>, response: Response<GetUserReferrals>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    // The success flag in the body separates a refusal from the server from an
                    // HTTP error, which is handled in the outer else.
                    if(response.body()!!.success){
                        Log.e("@@@error", response.body()!!.data.toString())

                        // A new adapter is built on every load, so repeated starts replace the
                        // rows instead of adding duplicates.
                        val adapter = GroupAdapter<GroupieViewHolder>()
                        // Shows the amount after the naira sign; an amount of 500 reads "Refer &
                        // Earn ₦500".
                        myView.findViewById<TextView>(R.id.refRewardAmount).text = "Refer & Earn ₦${response.body()!!.data.amount}"
                        for (x in response.body()!!.data.referrals) {
                            adapter.add(MyRefList(x.referredName, x.referralType, x.referredEmail))
                        }
                        myView.findViewById<RecyclerView>(R.id.rv_ref_log).adapter = adapter

                    }
                    else{
                        Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", response.body()!!.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
                    }
                }
                else{
                    // For a non-2xx status, the prompt shows the HTTP reason phrase instead of a
                    // message from the body.
                    Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
                }
            }
        })


    }

    /**
     * Checks run in this order: connectivity, referral type, e-mail, name, then phone. The first
     * one that fails shows a prompt and stops, so the loader appears only once every check has
     * passed.
     */
    private fun sendInvite(){
        if (!DeliveryAddressManager.retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
            return
        }

        if(!requireView().findViewById<RadioButton>(R.id.customerInvite).isChecked && !requireView().findViewById<RadioButton>(R.id.restaurantInvite).isChecked){
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Select a referral type", R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
            return
        }

        // Trimming makes input made only of spaces count as empty.
        if(requireView().findViewById<AppCompatEditText>(R.id.refEmail).text.toString().trim().isEmpty()){
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Referral Email is required", R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
            return
        }

        if(requireView().findViewById<AppCompatEditText>(R.id.refName).text.toString().trim().isEmpty()){
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Referral Name is required", R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
            return
        }

        if(requireView().findViewById<AppCompatEditText>(R.id.refPhone).text.toString().trim().isEmpty()){
            Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", "Referral Phone number is required", R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // Maps the checked radio button to the referral type string the API receives, either
        // "CUSTOMER" or "RESTAURANT".
        val referralType = if (requireView().findViewById<RadioButton>(R.id.customerInvite).isChecked) "CUSTOMER"
        else if (requireView().findViewById<RadioButton>(R.id.restaurantInvite).isChecked) "RESTAURANT"
        else ""
        val userId = smartUser.userId
        // The watcher has already lowered its case, so only the trim is applied here.
        val email = myView.findViewById<AppCompatEditText>(R.id.refEmail).text.toString().trim()
        // Puts the picker's code, with its plus sign, in front of the trimmed number; "+234" and
        // "8012345678" give "+2348012345678".
        val phone = requireView().findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus.toString() + myView.findViewById<AppCompatEditText>(R.id.refPhone).text.toString().trim()
        val name = myView.findViewById<AppCompatEditText>(R.id.refName).text.toString().trim()

        callSendInvite = myAccountApi.sendReferral(userId, email, phone, referralType, name)
        callSendInvite?.enqueue(object : Callback<Referral> {
            override fun onFailure(call: Call<Referral>, error: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) Log.e("TAG", "request was cancelled")
                else Common.MyToast.show(activity!!, error.message)
            }

            override fun onResponse(call: Call<Referral>, response: Response<Referral>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if(response.body()!!.success){
                        // After a successful send only the e-mail and phone fields are cleared;
                        // the name and the chosen referral type stay filled.
                        myView.findViewById<AppCompatEditText>(R.id.refEmail).setText("")
                        myView.findViewById<AppCompatEditText>(R.id.refPhone).setText("")
                        Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", response.body()!!.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
                    }
                    else{
                        Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", response.body()!!.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
                    }
                }
                else{
                    Common.Prompt.showOk(activity!!, "Eazzy Eats Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener {})
                }
            }
        })

    }
}

/*
 * Shows the promo codes that the checkout API returns for the signed-in user and the saved
 * restaurant, and hands the tapped code back through a SingleEventViewModel before leaving this
 * screen. onViewCreated reads the user and cart, gets the API and connection helper from the host
 * activity, sets up the RecyclerView and then calls getPromoCode. getPromoCode runs a Retrofit
 * call that refills promoCodeList, a list the adapter also holds. onStop cancels a running call,
 * and onStart sends it again if it was cancelled before it finished.
 */
package com.galrotix.checkout.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.galrotix.checkout.ItemVerticalDecoration
import com.galrotix.checkout.R
import com.galrotix.checkout.adapter.AdapterPromocode
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.promo.Code
import com.galrotix.checkout.model.promo.PromoCodeData
import com.github.galnotro.common.singleliveevent.SingleEventViewModel
import com.github.galnotro.retrofit.network.RetrofitHendler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

class PromoCodeListFragment  : Fragment() {

    /**
     * The adapter is built with this same list object, so it is cleared and refilled in place and
     * never reassigned.
     */
    lateinit var promoCodeList           : ArrayList<Code>
    lateinit var mAdapterPromocode       : AdapterPromocode
    lateinit var myCheckoutCallback      : MyCheckoutCallback
    lateinit var myCheckoutApi           : MyCheckoutApi
    lateinit var retrofitHendler         : RetrofitHendler
    lateinit var smartUser               : SmartUser
    lateinit var cartRestaurant          : CartRestaurant
    lateinit var myView                  : View
    /**
     * Kept so onStop can cancel the request and onStart can check whether it was cancelled.
     */
    private var callPromoCodeData        : Call<PromoCodeData>?  = null
    /**
     * Stays true after a cancelled call because onFailure only resets it for real failures, and
     * onStart relies on that.
     */
    private var promoCodeLoading         = false

    /**
     * Scoped to checkout_graph, so any screen in the same graph shares this instance and can
     * receive the picked code.
     */
    private val singleEventViewModel by navGraphViewModels<SingleEventViewModel>(R.id.checkout_graph)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        myView = inflater.inflate(R.layout.fragment_promo_code, container, false)
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        promoCodeList       = ArrayList()
        val currentUser: SmartUser? = UserSessionManager.getCurrentUser(activity)
        // The cart is read before the user check, and activity!! throws if the fragment is already
        // detached.
        cartRestaurant      = (CartManager.getSavedRestaurant(activity!!))
        // With no user, the fragment leaves before the lateinit fields below are set, so
        // getPromoCode never runs.
        if(currentUser == null){
            findNavController().popBackStack()
            return
        }
        smartUser           = currentUser
        // The host activity must implement MyCheckoutCallback, or this cast throws.
        myCheckoutCallback      = activity!! as MyCheckoutCallback
        myCheckoutCallback.myCheckoutCallback(1,getString(R.string.screen_promo_code))
        myCheckoutCallback.myCheckoutCallback(2,getString(R.string.screen_promo_code))
        myCheckoutCallback.myCheckoutCallback(3,"Gone the place order view")
        myCheckoutApi           = myCheckoutCallback.apiCheckoutCallBack()
        retrofitHendler         = myCheckoutCallback.retrofitHendlerCallBack()
        view.findViewById<RecyclerView>(R.id.rcvPromoCode).layoutManager = LinearLayoutManager(activity!!)
        view.findViewById<RecyclerView>(R.id.rcvPromoCode).addItemDecoration(ItemVerticalDecoration(context!!,R.dimen._8sdp))
        // The command argument is ignored, and position indexes directly into promoCodeList.
        mAdapterPromocode  = AdapterPromocode(object : AdapterPromocode.MyInterface {
            override  fun onCustomClick(command: String, position: Int) {
                // Hand the picked code back to the checkout screen and close this list
                val data= HashMap<String,Any>()
                // Any receiver must read the code under this same "PASS_VALUE" key.
                data["PASS_VALUE"] =promoCodeList[position]
                singleEventViewModel.clicked(data)
                findNavController().popBackStack()
            }
        },this.promoCodeList)
        view.findViewById<RecyclerView>(R.id.rcvPromoCode).adapter = mAdapterPromocode
        getPromoCode()
    }

    private fun getPromoCode() {
        // When offline, only a prompt is shown and promoCodeLoading is not set, so onStart will
        // not retry.
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,"Snack Hub Alert!",resources.getString(R.string.no_internet),R.string.prompt_ok_text) {
            }
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        callPromoCodeData = myCheckoutApi.promoCodeList(smartUser.userId, cartRestaurant.venderID,UserSessionManager.getUserType(smartUser))
        // Set once the call exists. It is cleared on any response or on a failure that is not a
        // cancellation.
        promoCodeLoading = true
        callPromoCodeData?.enqueue(object : Callback<PromoCodeData> {
            override fun onResponse(call: Call<PromoCodeData>, response: Response<PromoCodeData>) {
                promoCodeLoading = false
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    // The body's success flag decides between showing codes or the empty state,
                    // and showing an alert with the server message.
                    if (response.body()!!.success) {
                        val data = response.body()!!.response_data
                        if (data != null) {
                            val codeList = data.code
                            // Only a non-empty list replaces the rows. Null data, a null list or
                            // an empty list all fall through to the empty state below.
                            if (codeList!= null && !codeList.isEmpty()) {
                                myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.GONE
                                promoCodeList.clear()
                                promoCodeList.addAll(codeList)
                                mAdapterPromocode.notifyDataSetChanged()
                                return
                            }
                        }
                        // Old rows are cleared so results from an earlier load do not stay visible
                        // next to the not-found text.
                        promoCodeList.clear()
                        mAdapterPromocode.notifyDataSetChanged()
                        myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.VISIBLE
                        // Guest users get a fixed message in place of the layout's default
                        // not-found text.
                        if("GUEST" == UserSessionManager.getUserType(smartUser)) myView.findViewById<AppCompatTextView>(R.id.atvNotFound).text  = "No Promo code found for Guest Users, login and try again"
                        Common.MyToast.show(activity!!, response.body()!!.message)
                    } else {
                        Common.Prompt.showOk(activity!!,"Snack Hub Alert!",response.body()!!.message,R.string.prompt_ok_text) {
                        }
                    }
                } else {
                    Common.Prompt.showOk(activity!!,"Snack Hub Alert!",response.message(),R.string.prompt_ok_text) {
                    }
                }
            }
            override fun onFailure(call: Call<PromoCodeData>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancel from onStop arrives here. For example, if the app goes to the
                // background mid-load, onStop cancels, isCanceled is true, promoCodeLoading stays
                // true, and the next onStart reloads.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    promoCodeLoading = false
                    Common.MyToast.show(activity!!, t.message)
                }
            }
        })
    }


    override fun onStart() {
        super.onStart()
        // A request retries only if it was still loading and was cancelled, and a finished call is
        // never re-sent.
        if (promoCodeLoading && callPromoCodeData?.isCanceled == true) {
            getPromoCode()
        }
    }

    override fun onStop() {
        // The safe call skips this when no request was ever made, for example when offline or when
        // there is no user.
        callPromoCodeData?.cancel()
        super.onStop()
    }

}

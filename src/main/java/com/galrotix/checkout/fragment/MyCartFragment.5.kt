package com.galrotix.checkout.fragment

import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.bankotpResponse.BankOTPResponse
import com.galrotix.checkout.model.bankpayment.BankPaymentResponse
import com.galrotix.checkout.model.cartordervalidation.CartOrderValidationResponse
import com.galrotix.checkout.model.deliverycompanies.DeliveryCompanyModel
import com.galrotix.checkout.model.estimatefare.EstimateTfare
import com.galrotix.checkout.model.paymentussd.PaymentUSSDResponse
import com.galrotix.checkout.model.postorder.CheckoutData
import com.galrotix.checkout.model.promo.apply.PromoApplyData
import com.galrotix.checkout.model.recuringcardpay.RecuringCardPayResponse
import com.galrotix.checkout.model.venderdetail.VenderDetail
import com.galrotix.checkout.model.verifypayment.VerifyPayment
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.retrofit.network.RetrofitHendler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Cart checkout screen. It keeps the running amounts and holds every network call it starts so
 * they can be cancelled together.
 */
class MyCartFragment : Fragment(), FragmentBackCallback {

    lateinit var myView: View

    // Checkout Api
    lateinit var myCheckoutApi: MyCheckoutApi


    //RetrofitHendle
    lateinit var retrofitHendler: RetrofitHendler

    // SmartUser Object
    lateinit var smartUser: SmartUser


    // CartRestaurant Object
    lateinit var cartRestaurant: CartRestaurant


    // Delivery Address
    private var deliveryAddress: Addres? = null

    /**
     * Each request is kept in a field so onStop can cancel it. Fields stay null until that request
     * is first made.
     */
    private var paymentRecurring: Call<RecuringCardPayResponse>? = null
    private var paymentUssd: Call<PaymentUSSDResponse>? = null
    private var paymentBank: Call<BankPaymentResponse>? = null
    private var paymentOtp: Call<BankOTPResponse>? = null
    private var paymentPin: Call<BankOTPResponse>? = null
    private var paymentPhone: Call<BankOTPResponse>? = null

    private var callVendorDetails: Call<VenderDetail>? = null
    private var callCheckout: Call<CheckoutData>? = null
    private var callCartOrderValidation: Call<CartOrderValidationResponse>? = null
    private var callPromoApplyData: Call<PromoApplyData>? = null
    private var callEstimateFare: Call<EstimateTfare>? = null
    private var callVerifyPayment: Call<VerifyPayment>? = null
    private var callDeliveryCompanies: Call<DeliveryCompanyModel>? = null

    /**
     * Any runnable posted on this handler is removed in onStop, so it cannot run after the
     * fragment stops.
     */
    private var runnable: Runnable? = null
    private var handler: Handler? = Handler()

    // Checkout Amounts
    private var subTotalAmount = 0.0
    private var deliveryChargeAmount = 0.0
    private var totalAmount = 0.0
    private var totalDiscount = 0.0
    /**
     * This is subtracted from totalAmount to give the price sent for order validation.
     */
    private var promoCodeTotalDifferenceAmount = 0.0

    // Delivery estimated time
    private var deliveryEstimatedTime = 0

    // Selected PromocodeID
    private var selectedPromocodeID = ""
    private var selectedPromocode = ""


    /**
     * Only the "DELIVERY" preference fetches a fare. Any other value zeroes the delivery charge
     * and time before updateView, so the totals leave delivery out.
     */
    override fun onStart() {
        if (this.cartRestaurant.deliveryPreference == "DELIVERY") {
            myView.findViewById<AppCompatTextView>(R.id.select_delivery).visibility = View.VISIBLE
            checkFare()
        } else {
            deliveryChargeAmount = 0.0
            deliveryEstimatedTime = 0
            myView.findViewById<AppCompatTextView>(R.id.select_delivery).visibility = View.GONE
            updateView()
        }
        super.onStart()
    }

    /**
     * Every call is cancelled here, and the `?.` skips any that were never started. Retrofit
     * reports a cancelled call through onFailure.
     */
    override fun onStop() {
        paymentRecurring?.cancel()
        paymentUssd?.cancel()
        paymentBank?.cancel()
        paymentOtp?.cancel()
        paymentPin?.cancel()
        paymentPhone?.cancel()

        callVendorDetails?.cancel()
        callCheckout?.cancel()
        callCartOrderValidation?.cancel()
        callPromoApplyData?.cancel()
        callEstimateFare?.cancel()
        callVerifyPayment?.cancel()
        callDeliveryCompanies?.cancel()

        // The runnable is removed only when both the handler and the runnable exist.
        handler?.let { h -> runnable?.also { h.removeCallbacks(it) } }
        super.onStop()
    }

    /**
     * deliveryAddress must be set before this runs, because the `!!` reads throw otherwise.
     */
    private fun cartOrderValidation(uid: String) {
        // When offline, the user sees a prompt and the method returns before the loader is shown
        // or any request is built.
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Kitchen Alert!",
                resources.getString(
                    R.string.no_internet
                ),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { }
            )
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val foodItems = CartManager.getSavedCartJson()
        // For example, totalAmount 120.0 minus a promo difference of 20.0 gives 100.0. That value
        // is sent as both price and finalPrice.
        val dicountAmount = totalAmount - promoCodeTotalDifferenceAmount


        Log.e("userId", uid)
        Log.e("venderID", cartRestaurant.venderID)
        Log.e("price", dicountAmount.toString())
        Log.e("discount", totalDiscount.toString())
        Log.e("finalPrice", dicountAmount.toString())
        Log.e("promocodeId", selectedPromocodeID)
        Log.e("promocode", selectedPromocode)
        Log.e("items", foodItems)
        Log.e("latitude", deliveryAddress!!.latitude)
        Log.e("longitude", deliveryAddress!!.longitude)
        Log.e("userType", UserSessionManager.getUserType(smartUser))
        Log.e("appType", "ANDROID")
        Log.e("subTotal", subTotalAmount.toString())
        Log.e("deliveryCharge", deliveryChargeAmount.toString())
        Log.e("allTotal", totalAmount.toString())

        // Arguments are positional and must follow the API method's parameter order. Amounts are
        // sent as Double strings, for example "100.0".
        callCartOrderValidation = myCheckoutApi.callCartOrderValidation(
            uid,
            cartRestaurant.venderID,
            dicountAmount.toString(),
            totalDiscount.toString(),
            dicountAmount.toString(),
            selectedPromocodeID,
            selectedPromocode,
            foodItems,
            deliveryAddress!!.latitude,
            deliveryAddress!!.longitude,
            UserSessionManager.getUserType(smartUser),
            "ANDROID",
            subTotalAmount.toString(),
            deliveryChargeAmount.toString(),
            totalAmount.toString()
        )

        // Success and failure both hide the loader, so it does not stay visible once the call
        // ends.
        callCartOrderValidation?.enqueue(object : Callback<CartOrderValidationResponse> {
            override fun onResponse(
                call: Call<CartOrderValidationResponse>,
                response: Response<CartOrderValidationResponse>
            ) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
            }

            override fun onFailure(call: Call<CartOrderValidationResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
            }
        })
    }

}

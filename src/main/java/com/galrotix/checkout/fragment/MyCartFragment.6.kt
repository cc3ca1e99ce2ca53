package com.galrotix.checkout.fragment

import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.postorder.CheckoutData
import com.galrotix.checkout.model.promo.apply.PromoApplyData
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.retrofit.network.RetrofitHendler
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.AppliedPromocode
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

class MyCartFragment : Fragment(), FragmentBackCallback {

    private var callCheckout: Call<CheckoutData>? = null
    private var callPromoApplyData: Call<PromoApplyData>? = null
    lateinit var cartRestaurant: CartRestaurant
    private var deliveryAddress: Addres? = null
    private var deliveryChargeAmount = 0.0
    private var finalDeliveryChargeAmount = 0.0
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var myView: View
    /**
     * Amount the applied promo takes off the total. It stays 0.0 until a promo succeeds, so the
     * order price then equals totalAmount.
     */
    var promoCodeTotalDifferenceAmount = 0.0
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser
    private var subTotalAmount = 0.0
    private var totalAmount = 0.0
    var totalDiscount = 0.0
    private var deliveryAgent = ""
    /**
     * Empty means no promo is applied. It is set only after the server accepts a code.
     */
    var selectedPromocode = ""
    private var guestName = ""
    private var guestEmail = ""
    private var guestCountryCode = ""
    private var guestPhone = ""
    private var estimatedDeliveryTime = ""
    private var foodReadyTime = ""
    private var deliveryTime = ""
    private var paymentTypeValue = ""

    /**
     * Requires deliveryAddress to be set, even for non-delivery orders, because every address
     * field is read with !!. A null address throws before any request is sent.
     */
    fun postOrder(userId: String, paymentReference: String, paymentAuthorizationCode: String, paymentSignature: String?, paymentCustomerCode: String?) {

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",resources.getString(R.string.no_internet), R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() })
            return
        }

        // Delivery orders cannot be placed until an agent is chosen. Other preferences skip this
        // check.
        if (cartRestaurant.deliveryPreference == "DELIVERY" && deliveryAgent == "") {
            Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!","Please select a delivery agent", R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() })
            return
        }

        // The loader is shown here and left visible. Neither early return above reaches this line.
        val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
        progressBar.visibility = View.VISIBLE

        var cartJson = CartManager.getSavedCartJson()
        // Promo savings come off the stored total. For example, a total of 50.0 with a 6.0 promo
        // difference sends 45.0 as both price and finalPrice.
        val realTotalValue = totalAmount-promoCodeTotalDifferenceAmount

        // A missing payment signature is sent as an empty string
        var strEmpheralKey = ""
        if(paymentSignature!=null){
            strEmpheralKey = paymentSignature
        }


        Log.e("userId",userId)
        Log.e("venderID",cartRestaurant.venderID)
        Log.e("fullAddress",deliveryAddress!!.fullAddress)
        Log.e("houseNo",deliveryAddress!!.houseNo)
        Log.e("countryCode",deliveryAddress!!.countryCode)
        Log.e("phone",deliveryAddress!!.phone.toString())
        Log.e("landMark",deliveryAddress!!.landMark)
        Log.e("addressType",deliveryAddress!!.addressType)
        Log.e("orderType","NORMAL")
        Log.e("price",realTotalValue.toString())
        Log.e("discount",totalDiscount.toString())
        Log.e("finalPrice",realTotalValue.toString())
        Log.e("specialInstruction",myView.findViewById<AppCompatEditText>(R.id.edtSpecialIns).text.toString().trim())
        Log.e("promocodeId",selectedPromocode)
        Log.e("items",cartJson)
        Log.e("deliveryPreference",cartRestaurant.deliveryPreference)
        Log.e("latitude",deliveryAddress!!.latitude)
        Log.e("longitude",deliveryAddress!!.longitude)
        Log.e("userType",UserSessionManager.getUserType(smartUser))
        Log.e("appType","ANDROID")
        Log.e("paymentType",paymentTypeValue)
        Log.e("paymentReference",paymentReference)
        Log.e("paymentCustomerCode",paymentCustomerCode)
        Log.e("guestName",guestName)
        Log.e("guestEmail",guestEmail)
        Log.e("guestCountryCode",guestCountryCode)
        Log.e("guestPhone",guestPhone)
        Log.e("estimatedDeliveryTime",estimatedDeliveryTime)
        Log.e("foodReadyTime",foodReadyTime)
        Log.e("deliveryTime",deliveryTime)
        Log.e("deliveryLat",deliveryAddress!!.latitude)
        Log.e("deliveryLong",deliveryAddress!!.longitude)
        Log.e("subtotalPrice",subTotalAmount.toString())
        Log.e("deliveryChargePrice",finalDeliveryChargeAmount.toString())

        // Arguments are positional, so their order must match MyCheckoutApi.postOrder exactly.
        // Latitude and longitude are sent twice, once with the address and again as the delivery
        // coordinates.
        callCheckout =  myCheckoutApi.postOrder(userId,cartRestaurant.venderID,
            deliveryAddress!!.fullAddress,
            deliveryAddress!!.houseNo,
            deliveryAddress!!.countryCode,
            deliveryAddress!!.phone.toString(),
            deliveryAddress!!.landMark,
            deliveryAddress!!.addressType,"NORMAL",
            realTotalValue.toString(),
            totalDiscount.toString(),
            realTotalValue.toString(),
            myView.findViewById<AppCompatEditText>(R.id.edtSpecialIns).text.toString().trim(),
            selectedPromocode,
            "",
            cartJson,
            cartRestaurant.deliveryPreference,
            deliveryAddress!!.latitude,
            deliveryAddress!!.longitude,
            UserSessionManager.getUserType(smartUser),
            "ANDROID",
            paymentTypeValue,
            paymentReference,
            paymentAuthorizationCode,
            strEmpheralKey,
            paymentCustomerCode,
            guestName,
            guestEmail,
            guestCountryCode,
            guestPhone,
            estimatedDeliveryTime,
            foodReadyTime,
            deliveryTime,
            deliveryAddress!!.latitude,
            deliveryAddress!!.longitude,
            subTotalAmount.toString(),
            finalDeliveryChargeAmount.toString(),
            deliveryAgent)

        if (null != callCheckout)
        {
            // The callback gets this fragment so it can act on the order result.
            callCheckout!!.enqueue(PostOrderCallback(this))
        }

    }

    private fun applyPromoCode(promocode:String) {

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",resources.getString(R.string.no_internet), R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            return
        }

        val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
        progressBar.visibility = View.VISIBLE

        // Sends the current subtotal, delivery charge and total, and the server prices the promo
        // against them. A second apply uses the totals at that moment.
        callPromoApplyData =  myCheckoutApi.applyPromoCode(smartUser.userId,cartRestaurant.venderID,
            UserSessionManager.getUserType(smartUser),
            subTotalAmount.toString(),
            deliveryChargeAmount.toString(),
            totalAmount.toString(),promocode)

        if (null != callPromoApplyData)
        {
            callPromoApplyData!!.enqueue(object : Callback<PromoApplyData> {
                override fun onFailure(call: Call<PromoApplyData>, t: Throwable) {

                    val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
                    progressBar.visibility = View.GONE

                    // A cancelled call only hides the loader. No prompt is shown.
                    if (call.isCanceled) {
                        Log.e("TAG", "request was cancelled")
                    } else {
                        Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",
                            t.message,
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
                        )
                    }
                }

                override fun onResponse(call: Call<PromoApplyData>, response: Response<PromoApplyData>) {

                    val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
                    progressBar.visibility = View.GONE

                    if (response.isSuccessful) {


                        // A 2xx response is assumed to carry a body. A null body throws here.
                        if(response.body()!!.success){
                            // If the call succeeds with no response_data, nothing changes: the
                            // code is not recorded and the apply control keeps its state.
                            if(response.body()!!.response_data!=null){

                                selectedPromocode = promocode
                                val tvApplyPromo = myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo)
                                // Disabled so the same code cannot be applied again on top of
                                // itself.
                                tvApplyPromo.isEnabled = false
                                myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).setText(selectedPromocode)

                                // Each difference is the original amount minus the final amount.
                                // For example, allTotal 60.0 and allTotalFinal 54.0 give 6.0,
                                // which postOrder later subtracts from totalAmount.
                                promoCodeTotalDifferenceAmount = response.body()!!.response_data!!.allTotal-response.body()!!.response_data!!.allTotalFinal
                                promoCodeSubTotalTotalDifferenceAmount = response.body()!!.response_data!!.subTotal-response.body()!!.response_data!!.subTotalFinal
                                promoCodeDeliveryDifferenceAmount = response.body()!!.response_data!!.deliveryCharge-response.body()!!.response_data!!.deliveryChargeFinal

                                // Called after the differences are set so the view shows the
                                // discounted amounts.
                                updateView()


                                // Inside this initializer, promocode still refers to the String
                                // parameter. After this line, the name refers to the new
                                // AppliedPromocode.
                                var promocode = AppliedPromocode(
                                    promoCodeTotalDifferenceAmount,
                                    promoCodeSubTotalTotalDifferenceAmount,
                                    promoCodeDeliveryDifferenceAmount,
                                    response.body()!!.response_data!!.totalDiscount,
                                    response.body()!!.response_data!!.allTotal,
                                    response.body()!!.response_data!!.allTotalFinal,
                                    response.body()!!.response_data!!.subTotal,
                                    response.body()!!.response_data!!.subTotalFinal,
                                    response.body()!!.response_data!!.deliveryCharge,
                                    response.body()!!.response_data!!.deliveryChargeFinal,
                                    promocode,
                                    response.body()!!.response_data!!.applyPromoId)



                                totalDiscount = response.body()!!.response_data!!.totalDiscount
                                selectedPromocodeID = response.body()!!.response_data!!.applyPromoId


                                // Persists the applied promo with the cart, using the
                                // AppliedPromocode built above rather than the code string.
                                CartManager.saveAppiedPromoCode(activity!!,promocode)

                            }

                        }
                        else{


                            // On rejection the field is cleared and apply is re-enabled so another
                            // code can be tried. The server's message explains why the code was
                            // rejected.
                            val tvApplyPromo = myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo)
                            tvApplyPromo.isEnabled = true

                            myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).setText("")
                            myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).isEnabled = true

                            Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
                            )

                        }



                    }else{


                        // On a non-2xx status, only the HTTP message is shown. The promo field and
                        // the stored amounts stay as they were.
                        Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
                        )

                    }


                }
            })
        }

    }
}

package com.galrotix.checkout.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.normelor.common.util.ImageUtil
import com.galrotix.checkout.R
import com.galrotix.checkout.adapter.AdapterCartItem
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.material.textview.MaterialTextView
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartItem
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Cart screen of checkout. The host activity must implement MyCheckoutCallback, which supplies the
 * API and Retrofit handler.
 */
class MyCartFragment : Fragment(), FragmentBackCallback {
    lateinit var myView: View
    lateinit var smartUser: SmartUser
    lateinit var cartItems: HashMap<String, CartItem>
    lateinit var adapterCartItem: AdapterCartItem
    var totalDiscount: Double = 0.0
    var promoCodeTotalDifferenceAmount: Double = 0.0
    var promoCodeSubTotalTotalDifferenceAmount: Double = 0.0
    var promoCodeDeliveryDifferenceAmount: Double = 0.0
    private var selectedPromocode: String? = ""
    private var selectedPromocodeID: String? = ""
    private var deliveryAddress: Addres? = null
    var latitude: String? = ""
    var longitude: String? = ""
    private var sortValue: String = ""
    var authorizationCode: String = ""
    var ussdType: String = ""
    private var reference: String = ""
    var bankAccountNumber: String = ""
    var bankCode: String = ""
    var dob: String = ""
    private var items: ArrayList<String> = ArrayList()
    lateinit var cartRestaurant: CartRestaurant
    lateinit var mCardListFragment: CardListFragment
    lateinit var myCheckoutCallback: MyCheckoutCallback
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var retrofitHendler: RetrofitHendler

    // Reloads the cart screen: reads the user, cart, restaurant and any applied promo code,
    // wires the promo, cart, payment and order listeners, and checks the delivery address.
    private fun reloadViewsAfterPromo() {
        smartUser = UserSessionManager.getCurrentUser(activity)
        cartItems = CartManager.getSavedCart(activity!!)
        cartRestaurant = CartManager.getSavedRestaurant(activity!!)
        var savedAppliedPromoCode = CartManager.getSavedAppiedPromoCode(activity!!)
        // A saved promo counts only when its total difference is above zero. Otherwise every promo
        // amount and the discount are reset to 0.0, so later totals carry no promo.
        if (savedAppliedPromoCode != null && savedAppliedPromoCode.getPromoCodeTotalDifferenceAmount() > 0) {
            promoCodeTotalDifferenceAmount = savedAppliedPromoCode.getPromoCodeTotalDifferenceAmount()
            promoCodeSubTotalTotalDifferenceAmount = savedAppliedPromoCode.getPromoCodeSubTotalTotalDifferenceAmount()
            promoCodeDeliveryDifferenceAmount = savedAppliedPromoCode.getPromoCodeDeliveryDifferenceAmount()
            selectedPromocode = savedAppliedPromoCode.getPromoCodeName()
            selectedPromocodeID = savedAppliedPromoCode.getPromoCodeID()
            totalDiscount = savedAppliedPromoCode.getTotalDiscount()
            // While a promo is applied, the apply button stays disabled and the field shows the
            // promo name.
            myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo).isEnabled = false
            myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).setText(selectedPromocode)
        } else {
            myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo).isEnabled = true
            promoCodeTotalDifferenceAmount = 0.0
            promoCodeSubTotalTotalDifferenceAmount = 0.0
            promoCodeDeliveryDifferenceAmount = 0.0
            totalDiscount = 0.0
        }
        myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Emptying the promo field removes the saved promo and reruns this method, which
                // re-enables the apply button and zeroes the amounts.
                if (charSequence.toString().length == 0) {
                    CartManager.deleteAppiedPromoCode(context!!)
                    reloadViewsAfterPromo()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {

            }

        })
        //1. Validate user
        if (smartUser == null) {
            //no user
            findNavController().popBackStack()
        }
        // 2. Validate cart
        if (cartItems != null) {
            // A cart with no items leaves the screen.
            if (cartItems != null && cartItems.size < 1) {
                //go back
                findNavController().popBackStack()
            }
        } else {
            //go back
            findNavController().popBackStack()
        }

        if (cartRestaurant == null) {
            //go back
            findNavController().popBackStack()
        }
        // Items are refilled from the cart keys, in HashMap order, so they match the current saved
        // cart.
        items.clear()
        items.addAll(ArrayList(cartItems.keys))
        // This cast throws ClassCastException if the host activity does not implement
        // MyCheckoutCallback.
        myCheckoutCallback = activity!! as MyCheckoutCallback
        myCheckoutCallback.myCheckoutCallback(1, getString(R.string.screen_cart))
        myCheckoutCallback.myCheckoutCallback(2, getString(R.string.screen_cart))
        myCheckoutCallback.myCheckoutCallback(3, "Gone the place order view")
        myCheckoutApi = myCheckoutCallback.apiCheckoutCallBack()
        retrofitHendler = myCheckoutCallback.retrofitHendlerCallBack()

        deliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        if (deliveryAddress == null) {
            myView.findViewById<MaterialTextView>(R.id.mtvDeliveryAddress).visibility = View.GONE
        } else {
            myView.findViewById<MaterialTextView>(R.id.mtvDeliveryAddress).visibility = View.VISIBLE
            // In Kotlin, a null part of the address is joined as the text "null".
            myView.findViewById<MaterialTextView>(R.id.mtvDeliveryAddress).text = deliveryAddress?.getHouseNo() + " " + deliveryAddress?.getFullAddress() + " " + deliveryAddress?.getLandMark()
        }

        myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Whitespace-only input trims to empty, so it opens the promo list instead of
                // applying a code.
                var couponCode = String.format("%s", myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).getText()).trim()
                if (couponCode.length > 0) {
                    applyPromoCode(couponCode)
                } else {
                    findNavController().navigate(R.id.PromoCodeListFragment)
                }
            }
        })

        //call adapter

        myView.findViewById<RecyclerView>(R.id.rcvCartItem).layoutManager = LinearLayoutManager(activity!!)

        adapterCartItem = AdapterCartItem(cartItemCallback(this), cartItems)
        myView.findViewById<RecyclerView>(R.id.rcvCartItem).adapter = adapterCartItem
        cartRestaurant?.let {
            myView.findViewById<AppCompatTextView>(R.id.tvVenderName).text = cartRestaurant.name
            myView.findViewById<AppCompatTextView>(R.id.tvCatName).text = cartRestaurant.description
            myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = ""
            //load Image
            val restaurantLogo = cartRestaurant.logo
            // The image is loaded into imgVender only inside this block, so it needs a restaurant.
            ImageUtil.loadRestaurantLogoSquire(restaurantLogo, activity!!, 10, myView.findViewById<AppCompatImageView>(R.id.imgVender))
        }
        myView.findViewById<AppCompatTextView>(R.id.tvAddMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The restaurant name is saved before code 4 is sent with the vendor ID.
                CartManager.saveRestaurantHeader(activity!!, cartRestaurant.name)
                myCheckoutCallback.myCheckoutCallback(4, cartRestaurant.venderID)
            }
        })

        myView.findViewById<AppCompatTextView>(R.id.tvChangePayment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var bundle: Bundle = Bundle()
                // Only "CUSTOMER" users may pick a payment method. The card list gets the email,
                // the amount as text and the restaurant name.
                if ("CUSTOMER".equals(UserSessionManager.getUserType(smartUser))) {
                    bundle.putString("email", smartUser.email)
                    bundle.putString("finalAmount", finalAmount.toString())
                    bundle.putString("restaurantName", cartRestaurant.name)
                    // mCardListFragment is assigned further down in this method. A click comes
                    // after the method ends, so it is set by then.
                    mCardListFragment.setArguments(bundle)
                    mCardListFragment.show(activity!!.supportFragmentManager, "CardListFragment")
                } else {
                    popUpForGuestUser()
                }
            }

        })
        myView.findViewById<LinearLayoutCompat>(R.id.btnOrderNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Log.e("@@@cart", CartManager.getSavedCartJson().toString())
                var isCheckboxChecked = myView.findViewById<AppCompatCheckBox>(R.id.chkbOrderReviewed).isChecked
                // The review checkbox must be checked before anything else is validated.
                if (isCheckboxChecked) {
                    // Only WALLET and PAYSTACK lead to order validation. Any other value,
                    // including none, shows the payment prompt.
                    if (paymentTypeValue.equals("WALLET") || paymentTypeValue.equals("PAYSTACK")) {
                        if ("CUSTOMER".equals(UserSessionManager.getUserType(smartUser))) {
                            cartOrderValidation(smartUser.userId)
                        } else {
                            // Users who are not customers are validated with an empty user ID.
                            cartOrderValidation("")
                        }
                    } else {
                        Common.Prompt.showOk(activity!!, "Foodie Hub Alert!", "Please select a payment method", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                            override fun onClick(positive: Boolean?) {
                            }
                        })
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Foodie Hub Alert!", "Please mark on that checkbox before submitting your order.", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(positive: Boolean?) {
                        }
                    })
                }
            }
        })
        // A new card list is built on each reload, and its listener below replaces any earlier
        // one.
        mCardListFragment = CardListFragment.newInstance(null)
        mCardListFragment.setOnItemChooseListener(object : CardListFragment.OnItemChooseBankUSSDCardListCardListener {
            override fun onItemChoose(reference: String, paymentType: String, email: String) {
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
                // The amount is passed in hundredths, and toInt drops any fraction. For example,
                // 25.5 becomes 2550.
                paymentVerify(reference, (finalAmount * 100).toInt(), email)
            }

            override fun onItemAddBank(paymentType: String, bankAccountNumber: String, bankCode: String, dob: String) {
                //add bank
                this@MyCartFragment.bankAccountNumber = bankAccountNumber
                this@MyCartFragment.bankCode = bankCode
                this@MyCartFragment.dob = dob
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
            }

            override fun onItemAddCard(paymentType: String, cardNumber: String, cvv: String, expireMonth: String, expireYear: String) {
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
                // A card entered in the form is built here. isFromAddCard tells it apart from a
                // saved card.
                card = loadCardFromForm(cardNumber, cvv, expireMonth, expireYear)
                isFromAddCard = true
            }

            override fun onItemUSSDPayment(paymentType: String, ussdType: String) {
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
                this@MyCartFragment.ussdType = ussdType
            }

            override fun onItemWalletPayment(paymentType: String) {
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
            }

            override fun onItemPayStackPayment(paymentType: String) {
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
            }

            override fun onItemCardListPayment(paymentType: String, authorizationCode: String) {
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
                this@MyCartFragment.authorizationCode = authorizationCode
                // A saved card is identified by its authorizationCode, not by card fields.
                isFromAddCard = false

            }

        })


        // The address is read again into a local that hides the field. Only an address with a
        // non-empty full address counts here.
        var deliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        if (deliveryAddress != null && !deliveryAddress.getFullAddress().isNullOrEmpty()) {
            // The coordinates are stored before venderDetail runs.
            latitude = deliveryAddress.getLatitude()
            longitude = deliveryAddress.getLongitude()
            venderDetail(sortValue)
        } else {
            // Without a usable address, pressing OK goes back from this screen.
            Common.Prompt.showOk(activity!!, "Foodie Hub Alert!", "Please select address address", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(positive: Boolean?) {
                    activity!!.onBackPressed()
                }
            })
        }
    }


}

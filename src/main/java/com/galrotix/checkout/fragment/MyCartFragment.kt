/*
 * Runs the cart and checkout screen for one restaurant's cart. It reads the saved user, cart,
 * restaurant, applied promo and delivery address, shows the items and totals, and takes the user
 * from a payment choice to a placed order. updateView derives every amount from the cart, the
 * delivery charge and the three promo differences held in fields, and the payment methods read
 * finalAmount from those fields. A new card through the Paystack SDK, a saved card, a bank account
 * with OTP, PIN or phone steps, and USSD all reach paymentVerify on success, which posts the order
 * once an authorization code comes back; prePostOrder instead opens a web payment sheet. The
 * lateinit fields are filled by reloadViewsAfterPromo from onViewCreated, which runs before
 * onStart reads the restaurant, and onStop cancels the stored payment, vendor, fare, promo,
 * validation, order and delivery-company calls.
 */
package com.galrotix.checkout.fragment

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.NonNull
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.paystack.android.Paystack
import co.paystack.android.PaystackSdk
import co.paystack.android.Transaction
import co.paystack.android.exceptions.ExpiredAccessCodeException
import co.paystack.android.model.Card
import co.paystack.android.model.Charge
import com.facebook.FacebookSdk
import com.galrotix.checkout.R
import com.galrotix.checkout.adapter.AdapterCartItem
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.bankotpResponse.BankOTPResponse
import com.galrotix.checkout.model.bankpayment.BankPaymentResponse
import com.galrotix.checkout.model.cartordervalidation.CartOrderValidationResponse
import com.galrotix.checkout.model.deliverycompanies.DeliveryCompanyModel
import com.galrotix.checkout.model.estimatefare.EstimateTfare
import com.galrotix.checkout.model.paymentussd.PaymentUSSDResponse
import com.galrotix.checkout.model.postorder.CheckoutData
import com.galrotix.checkout.model.promo.Code
import com.galrotix.checkout.model.promo.apply.PromoApplyData
import com.galrotix.checkout.model.recuringcardpay.RecuringCardPayResponse
import com.galrotix.checkout.model.venderdetail.VenderDetail
import com.galrotix.checkout.model.venderdetail.VendorTime
import com.galrotix.checkout.model.verifypayment.VerifyPayment
import com.galrotix.checkout.model.webviewmodel.WebViewModel
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.common.singleliveevent.SingleEventViewModel
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.hbb20.CountryCodePicker
import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.normelor.common.util.ImageUtil
import com.normelor.common.util.Validator
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.AppliedPromocode
import studios.codelight.smartloginlibrary.cart.CartItem
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Cart fragment: holds the checkout state and wires up the single-event view
 * model shared across the checkout navigation graph.
 */
class MyCartFragment : Fragment(), FragmentBackCallback {

    /**
     * The view model belongs to the checkout navigation graph rather than to this fragment, so
     * destinations in that graph reach the same instance; onCreate watches its state map for a
     * Code stored under PASS_VALUE and applies that promo code.
     */
    val singleEventViewModel: SingleEventViewModel by navGraphViewModels(R.id.checkout_graph)

    /**
     * Delivery coordinates as strings, copied from the selected delivery address at the end of
     * reloadViewsAfterPromo and sent with vendorDetails and getDeliverayCompanies.
     */
    var latitude = ""
    var longitude = ""
    /**
     * Sent unchanged as the category argument of every vendorDetails request.
     */
    var categoryID = "1"
    /**
     * Passed by reloadViewsAfterPromo as the sort argument of venderDetail.
     */
    var sortValue = ""
    /**
     * This and the next three lateinit fields are set in reloadViewsAfterPromo: the callback is
     * the host activity cast, the API and connectivity helper come from that callback, and the
     * user comes from the session. Reading any of them before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myCheckoutCallback: MyCheckoutCallback
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser
    /**
     * Vendor position and address sent with getDeliverayCompanies next to the customer's
     * coordinates; they are empty strings until assigned.
     */
    var vendorlat = ""
    var vendorlong = ""
    var vendoraddress = ""
    /**
     * Selected delivery address, read on each reload. checkFare, cartOrderValidation, postOrder,
     * getDeliverayCompaniesMain and prePostOrder dereference it with !!, so they throw when no
     * address was selected.
     */
    private var deliveryAddress: Addres? = null
    /**
     * An empty value means no agent was picked; postOrder and prePostOrder stop with a prompt
     * while it is empty and the saved restaurant preference is "DELIVERY".
     */
    var deliveryAgent = ""
    /**
     * Request handles are kept in fields so onStop can cancel the ones still in flight; each new
     * request overwrites the previous handle.
     */
    var callVendorDetails: Call<VenderDetail>? = null
    var callCartOrderValidation: Call<CartOrderValidationResponse>? =
        null
    private var callDeliveryCompanies: Call<DeliveryCompanyModel>? = null
    var callPromoApplyData: Call<PromoApplyData>? = null
    var callCheckout: Call<CheckoutData>? = null

    /**
     * Paystack
     */
    var card: Card? = null
    /**
     * card holds the card typed into the add-card form and must be set before startAFreshCharge,
     * which reads it with !!; charge is replaced by a new Charge on every startAFreshCharge and
     * reused unchanged when chargeCard retries after an expired access code.
     */
    var charge: Charge? = null
    var callPreOrder: Call<WebViewModel>? = null
    /**
     * True after a card is typed in, false after a saved card is picked from the card list.
     */
    var isFromAddCard = false
    /**
     * Items and extras plus, when the restaurant's preference is "DELIVERY", the delivery charge,
     * before any promo; updateView rebuilds it from zero each time.
     */
    var totalAmount: Double = 0.0
    /**
     * Items and their extras only, before delivery and promo.
     */
    var subTotalAmount: Double = 0.0
    /**
     * Amount the customer pays after the promo. Payment requests send it in hundredths rounded to
     * the nearest unit, so 3330.0 is sent as 333000.
     */
    var finalAmount: Double = 0.0
    /**
     * Delivery minutes added to the longest item waiting time when updateView builds the estimate;
     * set to 0 for pickup.
     */
    var deliveryEstimatedTime: Int = 0
    /**
     * Gross delivery fee; both pickup choices set it to 0.0.
     */
    var deliveryChargeAmount: Double = 0.0
    /**
     * Delivery fee after the promo delivery difference, 0.0 for pickup; postOrder and prePostOrder
     * send this value rather than the gross fee.
     */
    var finalDeliveryChargeAmount: Double = 0.0
    var finalSubTotalAmount: Double = 0.0
    /**
     * Discount reported by the promo server, restored from the saved promo on reload and sent with
     * the validation and order requests.
     */
    var totalDiscount: Double = 0.0
    /**
     * Authorization code of the saved card chosen in the card list.
     */
    var authorizationCode: String = ""
    var ussdType: String = ""
    /**
     * Bank payment reference. Each bank step response replaces it and sendOTP, sendPin and
     * sendPhone send the current value, so it has to be stored before the next step dialog opens.
     */
    var reference: String = ""
    /**
     * Bank details from the add-bank form, kept for the bank payment request.
     */
    var bankAccountNumber: String = ""
    var bankCode: String = ""
    var dob: String = ""
    /**
     * Root of the delivery bottom sheet inflated in onCreateView; it holds the pickup option.
     */
    lateinit var bottomSheetWebview: View
    /**
     * Created when prePostOrder succeeds and shown with the payment page URL.
     */
    lateinit var btmSheet: PaystackBottomFragment
    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; onStop and paymentVerifyContinue remove runnable from it.
     */
    var handler: Handler = Handler()
    var delay = 20000 //20 seconds
    /**
     * Pending task removed from handler in onStop and when paymentVerifyContinue ends with a
     * verified code or a 450 response.
     */
    var runnable: Runnable? = null
    var callEstimateFare: Call<EstimateTfare>? = null
    /**
     * Each promo difference is the server's amount before the promo minus the amount after; all
     * three are 0.0 when no promo is applied, so the final figures equal the gross ones.
     */
    var promoCodeTotalDifferenceAmount: Double = 0.0
    var promoCodeDeliveryDifferenceAmount: Double = 0.0
    var promoCodeSubTotalTotalDifferenceAmount: Double = 0.0

    /**
     * Bank, USSD, step and saved-card requests; sendPhone stores its request in paymentPin, so the
     * cancel of that field in onStop covers it too.
     */
    private var paymentBank: Call<BankPaymentResponse>? = null
    private var paymentUssd: Call<PaymentUSSDResponse>? = null
    private var paymentOtp: Call<BankOTPResponse>? = null
    private var paymentPhone: Call<BankOTPResponse>? = null
    private var paymentPin: Call<BankOTPResponse>? = null
    private var paymentRecurring: Call<RecuringCardPayResponse>? = null
    private var callVerifyPayment: Call<VerifyPayment>? = null
    /**
     * Applied promo code and its server ID, sent with the validation and order requests; both are
     * restored from the saved promo on reload.
     */
    var selectedPromocode = ""
    var selectedPromocodeID = ""
    /**
     * Current watcher on the promo field, kept so the next reload can remove it before adding a
     * new one, since reloadViewsAfterPromo is also called from inside that watcher.
     */
    private var promoCodeWatcher: TextWatcher? = null

    lateinit var adapterCartItem: AdapterCartItem
    /**
     * Root view from onCreateView; every view lookup in this fragment goes through it.
     */
    lateinit var myView: View

    /**
     * Order-Finalise
     */

    var guestName = ""
    /**
     * Guest contact details filled by popUpForGuestUser and sent with postOrder; they stay empty
     * for customers.
     */
    var guestEmail = ""
    var guestCountryCode = ""
    var guestPhone = ""
    /**
     * Minute counts as text, set by updateView: the food ready time is the longest item waiting
     * time and the estimated delivery time adds the delivery minutes to it.
     */
    var estimatedDeliveryTime = ""
    var foodReadyTime = ""
    var deliveryTime = ""
    /**
     * Payment type chosen in the card list; the order button continues only for "WALLET" or
     * "PAYSTACK", and postOrder sends it as the payment type.
     */
    var paymentTypeValue = ""
    /**
     * Keys of the saved cart, cleared and refilled on each reload.
     */
    var items = ArrayList<String>()

    /**
     * Cart snapshot read on reload; updateView replaces cartItems with the current cart each time
     * it runs.
     */
    lateinit var cartRestaurant: CartRestaurant
    lateinit var cartItems: HashMap<String, CartItem>
    /**
     * Created again on every reload with a fresh listener that writes into this fragment's fields.
     */
    lateinit var mCardListFragment: CardListFragment
    /**
     * Bottom sheet with the delivery choices, opened from the select delivery text.
     */
    lateinit var dialogDelivery: Dialog
    internal var creditCardNumber: String? = null
    internal var expiryMonth: String? = null
    internal var expiryYear: String? = null
    internal var cvv: String? = null
    private var billingZip: Long = 0
    internal var email: String? = null
    internal var firstName: String? = null
    internal var lastName: String? = null
    internal var address: String? = null
    internal var optional_href: String? = null
    private var cardList: String? = null
    internal var requestFrom: String? = null
    internal var bankBirthDate: String? = null
    private var mNumber: String? = null
    private var mType: String? = null

    /**
     * Saves the cart whenever the fragment pauses, through the same command 1 that
     * fragmentBackCallback handles.
     */
    override fun onPause() {
        fragmentBackCallback(1, "save")
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A map holding a Code under PASS_VALUE applies that code; a null map or a missing key
        // shows the cancelled promo prompt instead.
        singleEventViewModel.state.observe(
            this,
            Observer<HashMap<String, Any>> { t ->
                if (t != null && t["PASS_VALUE"] != null) {
                    // The cast throws ClassCastException if PASS_VALUE holds anything other than a
                    // Code.
                    val code = t["PASS_VALUE"] as Code
                    applyPromoCode(code.promoCode)
                } else {
                    if (myView != null) {
                        Common.Prompt.showOk(
                            activity!!,
                            "Acme Kitchen Alert!",
                            "Cancelled Promo Code",
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { })
                    }
                }
            })

        // The back press saves the cart before leaving, so quantities changed on this screen are
        // kept.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                CartManager.saveUserCart(activity!!)
                findNavController().navigateUp()
            }
        }

        // Registered with the fragment as lifecycle owner, so the dispatcher calls it only while
        // the fragment is started and drops it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback)

        // The callback can be enabled or disabled here or in handleOnBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root view has to exist before onViewCreated runs reloadViewsAfterPromo, since every
        // lookup there goes through it.
        myView = inflater.inflate(R.layout.fragment_cart, container, false)
        PaystackSdk.setPublicKey("YOUR_PAYSTACK_PUBLIC_KEY")

        bottomSheetWebview = layoutInflater.inflate(R.layout.delivery_company,null)
        // The sheet is built once per view creation and reused each time the select delivery text
        // is tapped.
        dialogDelivery = BottomSheetDialog(requireContext())
        dialogDelivery.setContentView(bottomSheetWebview)
        val selectDelivery = myView.findViewById<AppCompatTextView>(R.id.select_delivery)
        selectDelivery.setOnClickListener {
            dialogDelivery.show()
        }

        val lyDelivery = bottomSheetWebview.findViewById<ConstraintLayout>(R.id.ly_proceed_with_pickup)
        // Choosing pickup saves the "PICKUP" preference, zeroes the delivery charge and redraws
        // totals, so a 2000 subtotal with no promo then shows a 2000 total.
        lyDelivery.setOnClickListener {
            // Pickup carries no delivery charge
            CartManager.saveRestaurantPreference(activity!!, "PICKUP")
            deliveryChargeAmount = 0.0
            val selectedDeliveryCompany = myView.findViewById<AppCompatTextView>(R.id.tv_selected_delivery_company)
            selectedDeliveryCompany.text = "Pickup"
            updateView()
            dialogDelivery.dismiss()
        }

        //initialise paystack
        PaystackSdk.initialize(FacebookSdk.getApplicationContext())

        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs before onStart, so the lateinit fields that onStart reads are set by
        // then.
        reloadViewsAfterPromo()
    }

    // Reloads the cart screen: reads the user, cart, restaurant and any applied promo code,
    // wires the promo, cart, payment and order listeners, and checks the delivery address.
    private fun reloadViewsAfterPromo() {
        // User, cart and restaurant are read fresh from storage on every reload, so the screen
        // reflects changes made since the last one.
        smartUser = UserSessionManager.getCurrentUser(activity)
        cartItems = CartManager.getSavedCart(activity!!)
        cartRestaurant = CartManager.getSavedRestaurant(activity!!)
        var savedAppliedPromoCode = CartManager.getSavedAppiedPromoCode(activity!!)
        // A saved promo is restored only when its total difference is above zero: a saved 370.0
        // brings back the code, its ID, the three differences and the discount, while anything
        // else resets every difference and the discount to 0.0.
        if (savedAppliedPromoCode != null && savedAppliedPromoCode.promoCodeTotalDifferenceAmount > 0) {
            promoCodeTotalDifferenceAmount = savedAppliedPromoCode.promoCodeTotalDifferenceAmount
            promoCodeSubTotalTotalDifferenceAmount = savedAppliedPromoCode.promoCodeSubTotalTotalDifferenceAmount
            promoCodeDeliveryDifferenceAmount = savedAppliedPromoCode.promoCodeDeliveryDifferenceAmount
            selectedPromocode = savedAppliedPromoCode.promoCodeName
            selectedPromocodeID = savedAppliedPromoCode.promoCodeID
            totalDiscount = savedAppliedPromoCode.totalDiscount
            // Apply stays disabled while a promo is active, so another code can only be applied
            // after the field is cleared.
            myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo).isEnabled = false
            myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).setText(selectedPromocode)
        } else {
            myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo).isEnabled = true
            promoCodeTotalDifferenceAmount = 0.0
            promoCodeSubTotalTotalDifferenceAmount = 0.0
            promoCodeDeliveryDifferenceAmount = 0.0
            totalDiscount = 0.0
        }
        // The old watcher is removed first; otherwise each reload, including the one started from
        // the watcher itself, would stack one more watcher on the field.
        promoCodeWatcher?.let { myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).removeTextChangedListener(it) }
        myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field deletes the saved promo and reloads, which resets the
                // differences and enables apply again; non-empty text changes nothing.
                if (charSequence.toString().length == 0) {
                    CartManager.deleteAppiedPromoCode(context!!)
                    reloadViewsAfterPromo()
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {

            }

        }.also { promoCodeWatcher = it })
        //1. Validate user
        if (smartUser == null) {
            //no user
            findNavController().popBackStack()
        }
        // 2. Validate cart
        if (cartItems != null) {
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
        // Cleared first so repeated reloads do not duplicate the cart keys.
        items.clear()
        items.addAll(ArrayList(cartItems.keys))
        // The host activity must implement MyCheckoutCallback or this cast throws
        // ClassCastException; commands 1 to 3 hand it this screen's title and a text.
        myCheckoutCallback = activity!! as MyCheckoutCallback
        myCheckoutCallback.myCheckoutCallback(1, getString(R.string.screen_cart))
        myCheckoutCallback.myCheckoutCallback(2, getString(R.string.screen_cart))
        myCheckoutCallback.myCheckoutCallback(3, "Gone the place order view")
        // Every network call in this fragment uses the API and the connectivity helper handed over
        // by the host here.
        myCheckoutApi = myCheckoutCallback.apiCheckoutCallBack()
        retrofitHendler = myCheckoutCallback.retrofitHendlerCallBack()

        deliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        // The address line is hidden when nothing is selected; otherwise it shows house number,
        // full address and landmark separated by spaces.
        if (deliveryAddress == null) {
            myView.findViewById<MaterialTextView>(R.id.mtvDeliveryAddress).visibility = View.GONE
        } else {
            myView.findViewById<MaterialTextView>(R.id.mtvDeliveryAddress).visibility = View.VISIBLE
            myView.findViewById<MaterialTextView>(R.id.mtvDeliveryAddress).text = deliveryAddress?.houseNo + " " + deliveryAddress?.fullAddress + " " + deliveryAddress?.landMark
        }

        // A typed code is applied directly; a field that is empty after trimming opens the promo
        // code list instead.
        myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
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

        // The adapter gets the cart map read above and a click listener bound to this fragment.
        adapterCartItem = AdapterCartItem(ReloadViewsCustomClickListener(this), cartItems)
        myView.findViewById<RecyclerView>(R.id.rcvCartItem).adapter = adapterCartItem
        // Name, description and logo fill the restaurant header, and the payment type label is
        // cleared on each reload.
        cartRestaurant?.let {
            myView.findViewById<AppCompatTextView>(R.id.tvVenderName).text = cartRestaurant.name
            myView.findViewById<AppCompatTextView>(R.id.tvCatName).text = cartRestaurant.description
            myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = ""
            //load Image
            val restaurantLogo = cartRestaurant.logo
            ImageUtil.loadRestaurantLogoSquire(restaurantLogo, activity!!, 10, myView.findViewById<AppCompatImageView>(R.id.imgVender))
        }
        // Saves the restaurant name as the header, then sends command 4 with the vendor ID to the
        // host.
        myView.findViewById<AppCompatTextView>(R.id.tvAddMore).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                CartManager.saveRestaurantHeader(activity!!, cartRestaurant.name)
                myCheckoutCallback.myCheckoutCallback(4, cartRestaurant.venderID)
            }
        })

        // mCardListFragment is assigned later in this same method, so it exists by the time this
        // click can run. Customers open the card list with email, final amount and restaurant
        // name; other user types first fill in the guest form.
        myView.findViewById<AppCompatTextView>(R.id.tvChangePayment).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var bundle: Bundle = Bundle()
                if ("CUSTOMER".equals(UserSessionManager.getUserType(smartUser))) {
                    bundle.putString("email", smartUser.email)
                    bundle.putString("finalAmount", finalAmount.toString())
                    bundle.putString("restaurantName", cartRestaurant.name)
                    mCardListFragment.setArguments(bundle)
                    mCardListFragment.show(activity!!.supportFragmentManager, "CardListFragment")
                } else {
                    popUpForGuestUser()
                }
            }

        })
        // Ordering needs the review checkbox ticked and a payment type of "WALLET" or "PAYSTACK";
        // customers are validated with their user ID and other user types with an empty one.
        myView.findViewById<LinearLayoutCompat>(R.id.btnOrderNow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                Log.e("@@@cart", CartManager.getSavedCartJson().toString())
                var isCheckboxChecked = myView.findViewById<AppCompatCheckBox>(R.id.chkbOrderReviewed).isChecked
                if (isCheckboxChecked) {
                    if (paymentTypeValue.equals("WALLET") || paymentTypeValue.equals("PAYSTACK")) {
                        if ("CUSTOMER".equals(UserSessionManager.getUserType(smartUser))) {
                            cartOrderValidation(smartUser.userId)
                        } else {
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
        // Each callback shows the chosen payment type and records it; only onItemChoose starts a
        // request, the others store what a later payment call needs.
        mCardListFragment = CardListFragment.newInstance(null)
        mCardListFragment.setOnItemChooseListener(object : CardListFragment.OnItemChooseBankUSSDCardListCardListener {
            // A finished payment reference arrives here, so it goes straight to verification with
            // the current final amount and the given email.
            override fun onItemChoose(reference: String, paymentType: String, email: String) {
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
                // The amount is passed in hundredths, rounded to the nearest unit. For example,
                // 25.5 becomes 2550.
                paymentVerify(reference, Math.round(finalAmount * 100).toInt(), email)
            }

            // Bank details are only stored here; no request is sent until paymentBankHere runs.
            override fun onItemAddBank(paymentType: String, bankAccountNumber: String, bankCode: String, dob: String) {
                //add bank
                this@MyCartFragment.bankAccountNumber = bankAccountNumber
                this@MyCartFragment.bankCode = bankCode
                this@MyCartFragment.dob = dob
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
            }

            // The typed card becomes an SDK Card and the choice is marked as a new card.
            override fun onItemAddCard(paymentType: String, cardNumber: String, cvv: String, expireMonth: String, expireYear: String) {
                myView.findViewById<AppCompatTextView>(R.id.tvPaymentType).text = paymentType
                paymentTypeValue = paymentType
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
                isFromAddCard = false

            }

        })

        // This local shadows the field of the same name. An address with a non-empty full address
        // supplies the coordinates and starts the vendor request; otherwise the prompt's OK goes
        // back.
        var deliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)
        if (deliveryAddress != null && !deliveryAddress.fullAddress.isNullOrEmpty()) {
            latitude = deliveryAddress.latitude
            longitude = deliveryAddress.longitude
            venderDetail(sortValue)
        } else {
            Common.Prompt.showOk(activity!!, "Foodie Hub Alert!", "Please select address address", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(positive: Boolean?) {
                    activity!!.onBackPressed()
                }
            })
        }
    }

    /**
     * Recomputes every amount from scratch. Two items at 1500 plus one extra at 200 give a
     * subtotal of 3200; a 500 delivery charge makes the total 3700, and a promo total difference
     * of 370 leaves a final amount of 3330.
     */
    fun updateView() {
        totalAmount = 0.0
        // Reads the current cart from CartManager rather than the snapshot taken on reload, so
        // quantity changes are included.
        cartItems = CartManager.getCurrentCart()
        val waitingTimes = ArrayList<Int>()
        for (item in cartItems) {

            try {
                // A waitingTime that is not an integer throws, is printed and skipped, so it plays
                // no part in the estimate; the item's price is still counted below.
                waitingTimes.add(Integer.parseInt(item.value.waitingTime))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Each item adds price times quantity, and each of its extras adds its own price times
            // quantity.
            totalAmount += item.value.price * item.value.quantity
            for (menuExtra in item.value.menuExtra) {
                totalAmount += menuExtra.price * menuExtra.quantity
            }
        }

        subTotalAmount = totalAmount

        // The branch follows the restaurant object's own preference read on reload, not the saved
        // preference that the pickup choices write.
        if (cartRestaurant.deliveryPreference == "DELIVERY") {
            totalAmount += deliveryChargeAmount

            // Each final figure is the gross figure minus its promo difference; for example a 500
            // delivery charge with a 100 delivery difference shows 400.
            finalSubTotalAmount = subTotalAmount - promoCodeSubTotalTotalDifferenceAmount
            finalDeliveryChargeAmount = deliveryChargeAmount - promoCodeDeliveryDifferenceAmount
            finalAmount = totalAmount - promoCodeTotalDifferenceAmount

            myView.findViewById<AppCompatTextView>(R.id.tvDiscountedSubtotalFee).text =
                "\u20a6" + String.format("%.2f", (finalSubTotalAmount))
            myView.findViewById<AppCompatTextView>(R.id.tvDiscountedDeliveryFee).text =
                "\u20a6" + String.format("%.2f", finalDeliveryChargeAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvCartDiscountedTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvOderNowTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)

            // A struck-through original amount is shown only when that part was discounted;
            // otherwise its view is hidden.
            if (promoCodeSubTotalTotalDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvSubtotalFee).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", subTotalAmount),
                    myView.findViewById(R.id.tvSubtotalFee)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvSubtotalFee).visibility =
                    View.GONE
            }

            if (promoCodeDeliveryDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvDeliveryFee).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", deliveryChargeAmount),
                    myView.findViewById(R.id.tvDeliveryFee)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvDeliveryFee).visibility =
                    View.GONE
            }

            if (promoCodeTotalDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", totalAmount),
                    myView.findViewById(R.id.tvCartTotal)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).visibility =
                    View.GONE
            }

            // Delivery minutes are kept as text for the order request.
            deliveryTime = deliveryEstimatedTime.toString()

        } else {

            // Pickup has no delivery fee, so only the subtotal and its promo difference drive the
            // first set of figures.
            finalSubTotalAmount = subTotalAmount - promoCodeSubTotalTotalDifferenceAmount
            finalDeliveryChargeAmount = 0.0
            finalAmount = finalSubTotalAmount

            myView.findViewById<AppCompatTextView>(R.id.tvDiscountedSubtotalFee).text =
                "\u20a6" + String.format("%.2f", (finalSubTotalAmount))
            myView.findViewById<AppCompatTextView>(R.id.tvDiscountedDeliveryFee).text =
                "\u20a6" + String.format("%.2f", finalDeliveryChargeAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvCartDiscountedTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvOderNowTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)

            if (promoCodeSubTotalTotalDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvSubtotalFee).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", subTotalAmount),
                    myView.findViewById(R.id.tvSubtotalFee)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvSubtotalFee).visibility =
                    View.GONE
            }

            // This replaces the value set above: finalAmount ends as the subtotal minus the
            // total-level promo difference, because totalAmount carries no delivery charge in this
            // branch. For example 3200 with a total difference of 320 gives 2880.
            finalAmount = totalAmount - promoCodeTotalDifferenceAmount
            myView.findViewById<AppCompatTextView>(R.id.tvCartDiscountedTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)
            myView.findViewById<AppCompatTextView>(R.id.tvOderNowTotal).text =
                "\u20a6" + String.format("%.2f", finalAmount)

            if (promoCodeTotalDifferenceAmount > 0) {
                myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).visibility =
                    View.VISIBLE
                subScriptStrickThroughText(
                    "\u20a6",
                    String.format("%.2f", totalAmount),
                    myView.findViewById(R.id.tvCartTotal)
                )
            } else {
                myView.findViewById<AppCompatTextView>(R.id.tvCartTotal).visibility =
                    View.GONE
            }

            // Pickup carries zero delivery minutes, so the estimate equals the food ready time.
            deliveryTime = "0"
            deliveryEstimatedTime = 0
        }

        // Empty when the cart has no items or none of them has a numeric waiting time.
        if (waitingTimes.size != 0) {

            // Longest waiting time among the items.
            foodReadyTime = waitingTimes.max().toString()

            // Longest waiting time plus the delivery minutes, so 35 plus 60 gives "95".
            estimatedDeliveryTime = (deliveryEstimatedTime + waitingTimes.max()!!).toString()

            Log.e("@estimatedDeliveryTime",estimatedDeliveryTime)
            Log.e("@foodReadyTime",foodReadyTime)
            Log.e("@deliveryTime",deliveryTime)

            // Split the total minutes into days, hours and minutes
            val etd = estimatedDeliveryTime.toInt()
            // 95 minutes gives 0 days, 1 hour and 35 minutes; 1500 gives 1 day, 1 hour and 0
            // minutes.
            val days = etd / 1440
            val hours = (etd % 1440) / 60
            val minutes = etd % 60

            // Zero parts are left out and a value of 1 gets the singular label, so 95 minutes
            // becomes " 1 Hr - 35 Mins" before trimming.
            var estimatedTimeText = (if (days != 0) if (days > 1) "${days} Days -" else "${days} Day -"
            else "") +
                    " " + (if (hours != 0) if (hours > 1) "${hours} Hrs -" else "${hours} Hr -"
            else "") +
                    " " + (if (minutes != 0) if (minutes > 1) "${minutes} Mins" else "${minutes} Min"
            else "")

            estimatedTimeText = estimatedTimeText.trim()
            // A trailing dash appears when the minutes part is empty: 120 minutes gives "2 Hrs -",
            // cut to "2 Hrs " with the space kept. A total of 0 minutes leaves the text empty.
            if (estimatedTimeText.isNotEmpty() && estimatedTimeText.last() == '-'){
                Log.e("endsWith","==>-")
                estimatedTimeText = estimatedTimeText.substring(0, estimatedTimeText.length - 1)}

            myView.findViewById<AppCompatTextView>(R.id.tvEstimatedTime).text =
                "Your Order will be ready in an estimated time of $estimatedTimeText"
        } else {
            foodReadyTime = ""
            // Shown whenever no waiting time was parsed, even when the cart holds items.
            myView.findViewById<AppCompatTextView>(R.id.tvEstimatedTime).text = "Your cart is empty"
        }
    }

    /**
     * Only command 1 is handled, and it saves the cart; any other command is ignored.
     */
    override fun fragmentBackCallback(command: Int, value: String) {
        if (command == 1) {
            CartManager.saveUserCart(activity!!)
        }
    }

    /**
     * Delivery restaurants show the delivery selector and request a fare; any other preference
     * clears the delivery charge and minutes and redraws totals directly.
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
     * A cancelled Retrofit call reaches onFailure with isCanceled true, which the callbacks here
     * only log, so no prompt appears after the screen stops.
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

        // Removes any pending runnable so it cannot run while the fragment is stopped.
        handler?.let { h -> runnable?.also { h.removeCallbacks(it) } }
        super.onStop()
    }

    /**
     * Checks the order with the server before payment; uid is the customer's ID, or empty for
     * other user types.
     */
    private fun cartOrderValidation(uid: String) {
        // Without a connection the user is told and nothing is sent.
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
        // Total after the promo, sent as both price and final price: a total of 3700 with a 370
        // difference sends "3330.0".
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

        // Subtotal, gross delivery charge and gross total go along too, so the server gets the
        // amounts both before and after the promo.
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

        // The callback hides the loader, then removes unavailable items or starts the payment.
        callCartOrderValidation?.enqueue(CartOrderValidationCallback(this))
    }

    /**
     * Places the order after payment verification. userId is empty for non-customers, and a null
     * signature or customer code is sent as an empty string.
     */
    fun postOrder(userId: String, paymentReference: String, paymentAuthorizationCode: String, paymentSignature: String?, paymentCustomerCode: String?) {

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",resources.getString(R.string.no_internet), R.string.prompt_ok_text,
                PostOrderNoInternetPromptNoOp)
            return
        }

        // Delivery orders cannot be placed until an agent is chosen. The saved preference counts,
        // as in prePostOrder, since choosing pickup here changes only that one.
        if (CartManager.getSavedRestaurantPreference(activity!!) == "DELIVERY" && deliveryAgent == "") {
            Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!","Please select a delivery agent", R.string.prompt_ok_text,
                PostOrderDeliveryAgentRequiredPromptNoOp)
            return
        }

        val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
        progressBar.visibility = View.VISIBLE

        var cartJson = CartManager.getSavedCartJson()
        // Same after-promo total that cartOrderValidation sends.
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

        // The order carries the discounted delivery charge, the saved restaurant preference, the
        // guest details and the estimated, ready and delivery times computed by updateView.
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
            CartManager.getSavedRestaurantPreference(activity!!),
            deliveryAddress!!.latitude,
            deliveryAddress!!.longitude,
            UserSessionManager.getUserType(smartUser),
            "ANDROID",
            paymentTypeValue,
            paymentReference,
            paymentAuthorizationCode,
            strEmpheralKey,
            paymentCustomerCode ?: "",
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
            callCheckout!!.enqueue(PostOrderCallback(this))
        }

    }

    /**
     * Asks the server to price the promo against the amounts last computed by updateView, so those
     * should be current when this runs.
     */
    private fun applyPromoCode(promocode:String) {

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",resources.getString(R.string.no_internet), R.string.prompt_ok_text,
                ApplyPromoCodeOkListener
            )
            return
        }

        val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
        progressBar.visibility = View.VISIBLE

        // Subtotal, gross delivery charge and gross total are sent with the code.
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

                    // A cancelled call is only logged; any other failure shows its message.
                    if (call.isCanceled) {
                        Log.e("TAG", "request was cancelled")
                    } else {
                        Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",
                            t.message,
                            R.string.prompt_ok_text,
                            ApplyPromoCodeFailureOkListener
                        )
                    }
                }

                override fun onResponse(call: Call<PromoApplyData>, response: Response<PromoApplyData>) {

                    val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
                    progressBar.visibility = View.GONE

                    if (response.isSuccessful) {

                        // A success with null response_data only hides the loader and changes
                        // nothing else.
                        if(response.body()!!.success){
                            if(response.body()!!.response_data!=null){

                                selectedPromocode = promocode
                                val tvApplyPromo = myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo)
                                tvApplyPromo.isEnabled = false
                                // Putting the code back into the field leaves the watcher idle,
                                // since it reacts only to empty text.
                                myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).setText(selectedPromocode)

                                // Each difference is the server's before value minus its after
                                // value, so allTotal 3700 and allTotalFinal 3330 give 370.0.
                                promoCodeTotalDifferenceAmount = response.body()!!.response_data!!.allTotal-response.body()!!.response_data!!.allTotalFinal
                                promoCodeSubTotalTotalDifferenceAmount = response.body()!!.response_data!!.subTotal-response.body()!!.response_data!!.subTotalFinal
                                promoCodeDeliveryDifferenceAmount = response.body()!!.response_data!!.deliveryCharge-response.body()!!.response_data!!.deliveryChargeFinal

                                // Totals are redrawn with the new differences before the promo is
                                // saved for later reloads.
                                updateView()

                                // The new local shadows the parameter, but inside its own
                                // initializer the name still refers to the parameter, so the saved
                                // object gets the code text.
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

                                // Saving lets reloadViewsAfterPromo restore this promo and its
                                // discount later.
                                CartManager.saveAppiedPromoCode(activity!!,promocode)

                            }

                        }
                        else{

                            val tvApplyPromo = myView.findViewById<AppCompatTextView>(R.id.tvApplyPromo)
                            tvApplyPromo.isEnabled = true

                            // Clearing the field fires the promo watcher with empty text, which
                            // deletes any saved promo and reloads the screen.
                            myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).setText("")
                            myView.findViewById<AppCompatEditText>(R.id.edtPromoCode).isEnabled = true

                            Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                ApplyPromoCodeSuccessOkListener
                            )

                        }

                    }else{

                        // An HTTP error shows its status message and leaves the promo state as it
                        // was.
                        Common.Prompt.showOk(activity!!,"Demo Kitchen Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            ApplyPromoCodeErrorOkListener
                        )

                    }

                }
            })
        }

    }

    private fun subScriptStrickThroughText(currency: String, amount: String, tvItemRate: AppCompatTextView) {
        val priceText = SpannableStringBuilder(currency)
        // The currency span starts where "₦" is found; callers pass exactly that sign, so it
        // starts at index 0.
        priceText.setSpan(RelativeSizeSpan(1f), priceText.indexOf("₦") /*start*/, priceText.indexOf("₦") + currency.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        priceText.setSpan(ForegroundColorSpan(ContextCompat.getColor(tvItemRate.context, R.color.colorDarkPrice)),
                priceText.indexOf("₦"), priceText.indexOf("₦") + currency.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val strickthrown = StrikethroughSpan()
        priceText.append(" ")
        priceText.append(amount)
        priceText.setSpan(strickthrown, priceText.length - amount.length, priceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceText.setSpan(ForegroundColorSpan(ContextCompat.getColor(tvItemRate.context, R.color.colorDarkPrice)),
                priceText.length - amount.length, priceText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvItemRate.setText(priceText, TextView.BufferType.EDITABLE)
    }

    /**
     * Requests the delivery fare for the selected address; CheckFareCallback receives this
     * fragment for the result.
     */
    private fun checkFare() {
        try {
            if (!retrofitHendler.isConnected) {
                Common.Prompt.showOk(activity!!,
                        "Tasty Plate Alert!",
                        resources.getString(R.string.no_internet),
                        R.string.prompt_ok_text, CheckFareOkListener)
                return
            }
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
            callEstimateFare = myCheckoutApi.checkFare(smartUser.userId, cartRestaurant.venderID, UserSessionManager.getUserType(smartUser),
                    deliveryAddress!!.latitude, deliveryAddress!!.longitude, deliveryAddress!!.fullAddress)
            callEstimateFare?.enqueue(CheckFareCallback(this))
            // The totals show before a company is picked; the fare is added when one is.
            updateView()
        } catch (e: Exception) {
            // Any exception while building or sending the request, including a null
            // deliveryAddress reaching !!, lands here and offers pickup instead.
            val alertDialog = AlertDialog.Builder(activity!!)
            alertDialog.setTitle("Tasty Plate Alert!")
            alertDialog.setMessage("No delivery Service available at this time. Proceed with PickUp?")
            alertDialog.setIcon(android.R.drawable.ic_dialog_alert)
            // Yes switches to pickup the same way the bottom sheet option does: saved preference,
            // zero charge, "Pickup" label and redrawn totals.
            alertDialog.setPositiveButton("Yes") { _, _ ->
                CartManager.saveRestaurantPreference(activity!!, "PICKUP")
                deliveryChargeAmount = 0.0
                myView.findViewById<AppCompatTextView>(R.id.tv_selected_delivery_company).text = "Pickup"

                updateView()
            }
            // No closes the dialog and leaves the current delivery state as it is.
            alertDialog.setNegativeButton("No", CheckFareNoOpListener)
            val alert = alertDialog.create()
            alert.setCancelable(false)
            alert.show()
        }
    }

    /**
     * Confirms a payment reference with the server while the loader shows, then posts the order
     * once the response carries an authorization code, with the gateway values from that response.
     */
    private fun paymentVerify(reference: String, amount: Int, email: String) {
        Log.e("reference", "==>" + reference)
        Log.e("amount", "==>" + amount)
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        Log.e("email", "==>" + email)

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,
                    "Tasty Plate Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text, PaymentVerifyNoOpListener)
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        callVerifyPayment = myCheckoutApi.paymentVerify(smartUser.userId, UserSessionManager.getUserType(smartUser), reference, amount.toString(), email)
        callVerifyPayment?.enqueue(object : Callback<VerifyPayment> {
            override fun onFailure(@NonNull call: Call<VerifyPayment>, @NonNull t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) Log.e("TAG", "request was cancelled")
                else Common.Prompt.showOk(activity!!, "Tasty Plate Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            }

            override fun onResponse(@NonNull call: Call<VerifyPayment>, @NonNull response: Response<VerifyPayment>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        // A success with no response data or no authorization code ends here with
                        // no order and no message.
                        if (response.body()!!.responseData != null && response.body()!!.responseData!!.paymentAuthorizationCode != null) {
                            if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
                                // Like paymentVerifyContinue, this path forwards the gateway
                                // values from the verify response.
                                postOrder(smartUser.userId, response.body()!!.responseData!!.paymentReference, response.body()!!.responseData!!.paymentAuthorizationCode, response.body()!!.responseData!!.paymentSignature, response.body()!!.responseData!!.paymentCustomerCode)
                            } else {
                                postOrder("", response.body()!!.responseData!!.paymentReference, response.body()!!.responseData!!.paymentAuthorizationCode, response.body()!!.responseData!!.paymentSignature, response.body()!!.responseData!!.paymentCustomerCode)
                            }
                        }

                    } else {
                        // A false success flag shows the server's message and posts nothing.
                        Common.Prompt.showOk(activity!!,
                                "Tasty Plate Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text, PaymentVerifyResponseRejectedNoOpListener)
                    }

                } else
                    Common.Prompt.showOk(activity!!,
                            "Tasty Plate Alert!",
                            response.message(),
                            R.string.prompt_ok_text, PaymentVerifyResponseHttpErrorNoOpListener)
            }
        })
    }

    /**
     * Same check as paymentVerify, but it shows no loader of its own and no prompt on network
     * failure, and it also removes the pending runnable once the payment is verified.
     */
    internal fun paymentVerifyContinue(reference: String, amount: Int, email: String) {
        Log.e("reference", "==>" + reference)
        Log.e("amount", "==>" + amount)
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        Log.e("email", "==>" + email)

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!,
                    "Tasty Plate Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text, PaymentVerifyContinueNoOpListener)
            return
        }

        callVerifyPayment = myCheckoutApi.paymentVerify(smartUser.userId, UserSessionManager.getUserType(smartUser), reference, amount.toString(), email)
        callVerifyPayment?.enqueue(object : Callback<VerifyPayment> {
            override fun onFailure(@NonNull call: Call<VerifyPayment>, @NonNull t: Throwable) {
                // A failure that was not a cancellation is dropped without any message.
                if (call.isCanceled) Log.e("TAG", "request was cancelled")
            }

            override fun onResponse(@NonNull call: Call<VerifyPayment>, @NonNull response: Response<VerifyPayment>) {

                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.responseData != null && response.body()!!.responseData!!.paymentAuthorizationCode != null) {
                            // Verified: the loader is hidden and the runnable removed before the
                            // order is posted.
                            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                            if (handler != null && runnable != null)
                                handler.removeCallbacks(runnable)
                            if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
                                postOrder(smartUser.userId, response.body()!!.responseData!!.paymentReference, response.body()!!.responseData!!.paymentAuthorizationCode, response.body()!!.responseData!!.paymentSignature, response.body()!!.responseData!!.paymentCustomerCode)

                            } else {
                                postOrder("", response.body()!!.responseData!!.paymentReference, response.body()!!.responseData!!.paymentAuthorizationCode, response.body()!!.responseData!!.paymentSignature, response.body()!!.responseData!!.paymentCustomerCode)

                            }
                        }

                    } else {
                        Common.Prompt.showOk(activity!!,
                                "Tasty Plate Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text, PaymentVerifyContinueResponseRejectedNoOpListener)
                    }

                } else {
                    // HTTP errors other than 450 show their message but leave the loader and the
                    // runnable in place.
                    Common.Prompt.showOk(activity!!,
                            "Tasty Plate Alert!",
                            response.message(),
                            R.string.prompt_ok_text, PaymentVerifyContinueResponseHttpErrorNoOpListener)
                    // 450 ends the payment polling
                    if (response.code() == 450) {

                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        if (handler != null && runnable != null)
                            handler.removeCallbacks(runnable)
                    }
                }
            }
        })
    }

    /**
     * Collects guest details, checking name, email, email format, phone, phone format and phone
     * length in that order; the first failing check shows its prompt and the dialog stays open.
     */
    private fun popUpForGuestUser() {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.layout_guest_user_ordermailnumbername)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val mbtSubmit = dialog.findViewById<MaterialButton>(R.id.mbtSubmit)
        val tieName = dialog.findViewById<AppCompatEditText>(R.id.tieName)
        val tieEmail = dialog.findViewById<AppCompatEditText>(R.id.tieEmail)
        val ccp = dialog.findViewById<CountryCodePicker>(R.id.ccp)
        val ccPhoneNum = dialog.findViewById<AppCompatEditText>(R.id.ccPhoneNum)
        val ivBack = dialog.findViewById<AppCompatImageView>(R.id.back)

        ivBack.setOnClickListener { dialog.dismiss() }

        mbtSubmit.setOnClickListener(View.OnClickListener {
            if (tieName.text.toString().isEmpty()) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Name required", R.string.prompt_ok_text,
                        GuestPopUpNameRequiredPromptNoOp)
            } else if (tieEmail.text.toString().trim { it <= ' ' }.isEmpty()) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Email required", R.string.prompt_ok_text,
                        GuestPopUpEmailRequiredPromptNoOp)
            } else if (!Validator.isValidEmail(tieEmail.text.toString().trim { it <= ' ' }, false)) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Incorrect Email", R.string.prompt_ok_text,
                        GuestPopUpInvalidEmailPromptNoOp)
            } else if (ccPhoneNum.text.toString().trim { it <= ' ' }.isEmpty()) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", getString(R.string.phone_number_label) + " required", R.string.prompt_ok_text,
                        GuestPopUpPhoneRequiredPromptNoOp)
            } else if (!Validator.isValidPhone(ccPhoneNum.text.toString().trim { it <= ' ' }, false)) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", getString(R.string.phone_number_label) + " Invalid", R.string.prompt_ok_text,
                        GuestPopUpInvalidPhonePromptNoOp)
            } else if (ccPhoneNum.text.toString().trim { it <= ' ' }.length < 10 || ccPhoneNum.text.toString().trim { it <= ' ' }.length > 11) {
                // Reached when the trimmed phone has fewer than 10 or more than 11 characters:
                // "08012345678" passes, "801234567" lands here.
                Common.Prompt.showOk(activity!!, "Foodly Alert!", getString(R.string.phone_number_label) + " should be at least 10 digit.", R.string.prompt_ok_text,
                        GuestPopUpPhoneLengthPromptNoOp)
            } else {
                guestName = tieName.text.toString().trim { it <= ' ' }
                guestEmail = tieEmail.text.toString().trim { it <= ' ' }
                guestCountryCode = ccp.selectedCountryCodeWithPlus
                guestPhone = ccPhoneNum.text.toString().trim { it <= ' ' }
                // Guest checkout stores the entered details as a temporary session user
                smartUser.userId = "123"
                smartUser.firstName = "Guest"
                smartUser.name = guestName
                smartUser.email = guestEmail
                smartUser.countryCode = guestCountryCode
                smartUser.phone = guestPhone
                UserSessionManager.setUserSession(activity, smartUser)

                // The card list then opens with the guest email, the final amount and the
                // restaurant name, and the guest dialog closes.
                val bundle = Bundle()
                bundle.putString("email", guestEmail)
                bundle.putString("finalAmount", finalAmount.toString())
                bundle.putString("restaurantName", cartRestaurant.name)
                mCardListFragment.arguments = bundle
                mCardListFragment.show(activity!!.supportFragmentManager, "CardListFragmentCardListFragment")
                dialog.dismiss()
            }
        })

        dialog.setTitle("")
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    /**
     * Starts a bank account charge with the final amount, the user's email and the given bank
     * details; the response says which verification step comes next.
     */
    internal fun paymentBankHere(bankAccountNumber: String, bankCode: String, bankBirthDate: String) {
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        // Amount is sent in hundredths of the currency unit, rounded to the nearest unit, so 12.34
        // becomes 1234 and 12.346 becomes 1235.
        val finalAmount = Math.round(this.finalAmount * 100).toInt()

        paymentBank = myCheckoutApi.paymentBank(
                smartUser.userId,
                UserSessionManager.getUserType(smartUser),
                finalAmount.toString(),
                smartUser.email,
                bankAccountNumber,
                bankCode,
                bankBirthDate)
        paymentBank?.enqueue(object : Callback<BankPaymentResponse> {
            override fun onResponse(call: Call<BankPaymentResponse>, response: Response<BankPaymentResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    val paymentResponse = response.body()!!
                    // The reference is stored before a step dialog opens, because the OTP, PIN and
                    // phone requests send it; a null reference or an unknown status shows nothing
                    // further.
                    if (paymentResponse.response_data.reference != null) {
                        reference = paymentResponse.response_data.reference
                        if (paymentResponse.response_data.status == "send_otp") {
                            otpVerification(paymentResponse.message)
                        } else if (paymentResponse.response_data.status == "send_pin") {
                            pinVerification(paymentResponse.message)
                        } else if (paymentResponse.response_data.status == "send_phone") {
                            phoneVerification(paymentResponse.message)
                        }
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Foodly Alert!", response.message(), R.string.prompt_ok_text,
                            PaymentBankHereNoOpListener)
                }
            }

            // A failure that was not a cancellation only hides the loader.
            override fun onFailure(call: Call<BankPaymentResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                }
            }
        })
    }

    /**
     * Shows the server's message with an OTP field; a non-empty trimmed entry goes to sendOTP and
     * closes the dialog, an empty one prompts and keeps it open.
     */
    private fun otpVerification(message: String) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.bankotp_verification)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val mCardviewSubmit = dialog.findViewById<CardView>(R.id.cardview_submit)
        val atvMessage = dialog.findViewById<AppCompatTextView>(R.id.atvMessage)
        atvMessage.text = message
        val edtPin = dialog.findViewById<AppCompatEditText>(R.id.edt_pin)
        val ivBack = dialog.findViewById<AppCompatImageView>(R.id.back)

        ivBack.setOnClickListener { dialog.dismiss() }

        mCardviewSubmit.setOnClickListener(View.OnClickListener {
            if (edtPin.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                sendOTP(edtPin.text.toString().trim { it <= ' ' })
                dialog.dismiss()
            } else {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Please enter otp", R.string.prompt_ok_text,
                        OtpVerificationNoOpListener)
            }
        })

        dialog.setTitle("")
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    /**
     * Same flow as the OTP dialog, sending the entry with sendPin.
     */
    private fun pinVerification(message: String) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.bankpin_verification)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val mCardviewSubmit = dialog.findViewById<CardView>(R.id.cardview_submit)
        val atvMessage = dialog.findViewById<AppCompatTextView>(R.id.atvMessage)
        atvMessage.text = message
        val edtPin = dialog.findViewById<AppCompatEditText>(R.id.edt_pin)
        val ivBack = dialog.findViewById<AppCompatImageView>(R.id.back)

        ivBack.setOnClickListener { dialog.dismiss() }

        mCardviewSubmit.setOnClickListener(View.OnClickListener {
            if (edtPin.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                sendPin(edtPin.text.toString().trim { it <= ' ' })
                dialog.dismiss()
            } else {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Please enter pin", R.string.prompt_ok_text,
                        PinVerificationPromptNoOp)
            }
        })

        dialog.setTitle("")
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    /**
     * Closes the dialog it holds when clicked; a null dialog is ignored.
     */
    private class DialogDismissListener(private val dialog: Dialog?) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog?.dismiss()
        }
    }

    /**
     * Collects a phone number for the bank step and sends it with the picker's country code in
     * front.
     */
    private fun phoneVerification(message: String) {
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.bankphone_verification)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val cardview_submit = dialog.findViewById<CardView>(R.id.cardview_submit)
        dialog.findViewById<AppCompatTextView>(R.id.atvMessage).text = message

        val ccPhoneNum = dialog.findViewById<AppCompatEditText>(R.id.ccPhoneNum)

        val ccp = dialog.findViewById<CountryCodePicker>(R.id.ccp)
        dialog.findViewById<AppCompatImageView>(R.id.back)
            .setOnClickListener(DialogDismissListener(dialog))

        cardview_submit.setOnClickListener(View.OnClickListener {
            var phoneNumber = ccPhoneNum.getText().toString()
            phoneNumber = phoneNumber.trim()
            // An empty entry after trimming is rejected; Validator.ishavePlusAndPhoneNumber then
            // decides whether the number is sent as typed or reduced and checked first.
            if (phoneNumber.length == 0) {
                Common.Prompt.showOk(
                    activity!!,
                    "Demo Store Alert!",
                    getString(R.string.phone_number_label) + " required",
                    R.string.prompt_ok_text,
                    PhoneVerificationNoOpListener
                )
            } else if (!Validator.ishavePlusAndPhoneNumber(phoneNumber)) {
                // Numbers not in this format are sent unchanged
                sendPhone(ccp.getSelectedCountryCodeWithPlus() + phoneNumber)
                dialog.dismiss()
            } else {
                // One leading "+" or, failing that, one leading "0" is removed, so "08012345678"
                // becomes "8012345678".
                if (phoneNumber.startsWith("+")) {
                    phoneNumber = phoneNumber.removePrefix("+")
                } else if (phoneNumber.startsWith("0")) {
                    phoneNumber = phoneNumber.removePrefix("0")
                }
                // Only the last 10 characters are kept, so "2348012345678" becomes "8012345678".
                if (phoneNumber.length > 10) {
                    phoneNumber =
                        phoneNumber.substring(phoneNumber.length - 10, phoneNumber.length)
                }
                Log.e("@@alexNumber", "==>" + phoneNumber)
                if (!Validator.isValidPhone(phoneNumber, false)) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Store Alert!",
                        getString(R.string.phone_number_label) + " Invalid",
                        R.string.prompt_ok_text,
                        PhoneVerificationInvalidPhonePromptNoOp
                    )
                } else if (phoneNumber.length < 10 || phoneNumber.length > 11) {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Store Alert!",
                        getString(R.string.phone_number_label) + " should be at least 10 digits.",
                        R.string.prompt_ok_text,
                        PhoneVerificationPhoneLengthPromptNoOp
                    )
                } else {
                    sendPhone(ccp.getSelectedCountryCodeWithPlus() + phoneNumber)
                    dialog.dismiss()
                }
            }
        })

        dialog.setTitle("")
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    /**
     * Sends the OTP with the current reference. STATUSCODE 201 means another step: the new
     * reference is stored and the matching dialog opens. 200 means the charge went through and its
     * reference is verified. Any other code does nothing.
     */
    private fun sendOTP(otp: String) {
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        Log.e("reference", "==>" + reference)

        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!,
                "Demo Store Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                SendOtpPromptNoOp
            )
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        paymentOtp = myCheckoutApi.paymentOtp(
            smartUser.userId,
            UserSessionManager.getUserType(smartUser),
            reference,
            otp
        )
        paymentOtp?.enqueue(object : Callback<BankOTPResponse> {
            override fun onFailure(call: Call<BankOTPResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Store Alert!",
                        t.message,
                        R.string.prompt_ok_text,
                        SendOtpFailurePromptNoOp
                    )
                }
            }

            override fun onResponse(
                call: Call<BankOTPResponse>,
                response: Response<BankOTPResponse>
            ) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    // Status strings other than send_otp, send_pin and send_phone open no dialog,
                    // though the new reference is still stored.
                    if (response.body()!!.STATUSCODE == 201) {
                        if (response.body()!!.response_data.reference != null) {
                            reference = response.body()!!.response_data.reference

                            if (response.body()!!.response_data.status
                                    .equals("send_otp")
                            ) {
                                otpVerification(response.body()!!.message)
                            } else if (response.body()!!.response_data.status
                                    .equals("send_pin")
                            ) {
                                pinVerification(response.body()!!.message)
                            } else if (response.body()!!.response_data.status
                                    .equals("send_phone")
                            ) {
                                phoneVerification(response.body()!!.message)
                            }
                        }
                    } else if (response.body()!!.STATUSCODE == 200) {
                        Log.e(
                            "Reference",
                            "" + response.body()!!.response_data.paymentReference
                        )
                        Log.e(
                            "CustomerCode",
                            "" + response.body()!!.response_data.paymentCustomerCode
                        )

                            // The amount goes in hundredths, rounded to the nearest unit, so 12.349
                            // becomes 1235.
                            paymentVerify(response.body()!!.response_data.paymentReference, Math.round(finalAmount * 100).toInt(), smartUser.email)
                    }
                } else {
                    Common.Prompt.showOk(
                        activity!!,
                        "Demo Store Alert!",
                        response.message(),
                        R.string.prompt_ok_text,
                        SendOtpResponsePromptNoOp
                    )
                }
            }
        })
    }

    /**
     * Same step flow as sendOTP, sending the PIN with the current reference.
     */
    private fun sendPin(pin: String) {
        Log.e("userId", "==>" + smartUser!!.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser!!))
        Log.e("reference", "==>" + reference)
        // The PIN itself is never written to the log
        Log.e("pin", "==>" + "****")
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Tasty Order Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            return
        }
        val view = myView.findViewById<View>(R.id.progressBarLoader)
        view.visibility = View.VISIBLE
        paymentPin = myCheckoutApi.paymentPin(smartUser!!.userId, UserSessionManager.getUserType(smartUser!!), reference, pin)
        paymentPin?.enqueue(object : Callback<BankOTPResponse> {
            override fun onResponse(call: Call<BankOTPResponse>, response: Response<BankOTPResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.STATUSCODE == 201) {
                        if (response.body()!!.response_data.reference != null) {
                            reference = response.body()!!.response_data.reference
                            if (response.body()!!.response_data.status.equals("send_otp")) {
                                otpVerification(response.body()!!.message)
                            } else if (response.body()!!.response_data.status.equals("send_pin")) {
                                pinVerification(response.body()!!.message)
                            } else if (response.body()!!.response_data.status.equals("send_phone")) {
                                phoneVerification(response.body()!!.message)
                            }
                        }
                    } else if (response.body()!!.STATUSCODE == 200) {
                        Log.e("AuthorizationCode", "" + response.body()!!.response_data.paymentAuthorizationCode)
                        Log.e("Reference", "" + response.body()!!.response_data.paymentReference)
                        Log.e("CustomerCode", "" + response.body()!!.response_data.paymentCustomerCode)
                        Log.e("paymentSignature", "" + response.body()!!.response_data.paymentSignature)
                        paymentVerify(response.body()!!.response_data.paymentReference, Math.round(finalAmount * 100).toInt(), smartUser!!.email)
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }

            override fun onFailure(call: Call<BankOTPResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }
        })
    }

    /**
     * Same step flow as sendOTP, except that every successful HTTP response first shows the
     * server's message.
     */
    private fun sendPhone(phone: String) {
        Log.e("userId", "==>" + smartUser!!.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser!!))
        Log.e("reference", "==>" + reference)
        Log.e("phone", "==>" + phone)
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Tasty Order Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            return
        }
        val view = myView.findViewById<View>(R.id.progressBarLoader)
        view.visibility = View.VISIBLE
        // Stored in paymentPin, so the cancel of that field in onStop covers this request.
        paymentPin = myCheckoutApi.paymentPhone(smartUser!!.userId, UserSessionManager.getUserType(smartUser!!), reference, phone)
        paymentPin?.enqueue(object : Callback<BankOTPResponse> {
            override fun onResponse(call: Call<BankOTPResponse>, response: Response<BankOTPResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", response.body()!!.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { })

                    if (response.body()!!.STATUSCODE == 201) {
                        if (response.body()!!.response_data.reference != null) {
                            reference = response.body()!!.response_data.reference
                            if (response.body()!!.response_data.status.equals("send_otp")) {
                                otpVerification(response.body()!!.message)
                            } else if (response.body()!!.response_data.status.equals("send_pin")) {
                                pinVerification(response.body()!!.message)
                            } else if (response.body()!!.response_data.status.equals("send_phone")) {
                                phoneVerification(response.body()!!.message)
                            }
                        }
                    } else if (response.body()!!.STATUSCODE == 200) {
                        Log.e("AuthorizationCode", "" + response.body()!!.response_data.paymentAuthorizationCode)
                        Log.e("Reference", "" + response.body()!!.response_data.paymentReference)
                        Log.e("CustomerCode", "" + response.body()!!.response_data.paymentCustomerCode)
                        Log.e("paymentSignature", "" + response.body()!!.response_data.paymentSignature)
                        paymentVerify(response.body()!!.response_data.paymentReference, Math.round(finalAmount * 100).toInt(), smartUser!!.email)
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", response.message(), R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }

            override fun onFailure(call: Call<BankOTPResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Order Alert!", t.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
                }
            }
        })
    }

    /**
     * Requests USSD payment instructions for the chosen bank type with the final amount in
     * hundredths, then shows them together with their reference.
     */
    internal fun ussdPaymentAfterSelect(ussdType: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, UssdPaymentAfterSelectPromptListener)
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        // Paystack takes the amount in the smallest currency unit: 12.5 becomes 1250, rounded to
        // the nearest unit.
        val amountInPaise = Math.round(this.finalAmount * 100).toInt()

        paymentUssd = myCheckoutApi.paymentUssd(smartUser.userId, UserSessionManager.getUserType(smartUser), amountInPaise.toString(), smartUser.email, ussdType)

        paymentUssd?.enqueue(object : Callback<PaymentUSSDResponse> {
            override fun onFailure(call: Call<PaymentUSSDResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", t.message, R.string.prompt_ok_text, UssdPaymentFailurePromptListener)
                }
            }

            override fun onResponse(call: Call<PaymentUSSDResponse>, response: Response<PaymentUSSDResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                if (response.isSuccessful) {
                    // The dialog keeps the reference so its submit button can verify the payment.
                    ussdPOP(response.body()!!.response_data.display_text, response.body()!!.response_data.reference)
                } else {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", response.message(), R.string.prompt_ok_text, UssdPaymentResponsePromptListener)
                }
            }
        })
    }

    /**
     * Shows the dial instructions; back only closes the dialog, while submit closes it and
     * verifies the payment.
     */
    private fun ussdPOP(display_text: String, reference: String) {
        val d = Dialog(activity!!)
        d.setContentView(R.layout.ussd_pop_up)
        d.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val submit = d.findViewById<View>(R.id.cardview_submit) as CardView
        val details = d.findViewById<View>(R.id.tv_details) as AppCompatTextView
        val back = d.findViewById<View>(R.id.back) as AppCompatImageView
        details.text = display_text

        back.setOnClickListener { d.dismiss() }

        // The user has dialled the USSD code; verify the payment with its reference
        submit.setOnClickListener {
            d.dismiss()
            paymentVerify(reference, Math.round(finalAmount * 100).toInt(), smartUser.email)
        }
        d.setTitle("")
        d.show()
        d.setCanceledOnTouchOutside(true)
        d.setCancelable(true)
    }//End of ussdPOP

    /**
     * Charges a saved card by its authorization code and verifies the returned reference.
     */
    internal fun cardFromListPay(authorizationCode: String) {
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        Log.e("email", "==>" + smartUser.email)
        // The log truncates while the request rounds: a final amount of 12.349 logs 1234 but sends
        // 1235.
        Log.e("amount", "==>" + (this.finalAmount * 100).toInt())

        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, CardFromListPayOkListener)
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        val amounInPaise = Math.round(this.finalAmount * 100).toInt()

        paymentRecurring = myCheckoutApi.paymentRecurring(smartUser.userId, UserSessionManager.getUserType(smartUser), smartUser.email, authorizationCode, amounInPaise.toString())

        paymentRecurring?.enqueue(object : Callback<RecuringCardPayResponse> {
            override fun onFailure(call: Call<RecuringCardPayResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", t.message, R.string.prompt_ok_text, CardFromListPayFailureOkListener)
                }
            }

            override fun onResponse(call: Call<RecuringCardPayResponse>, response: Response<RecuringCardPayResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                if (response.isSuccessful) {
                    // A null paymentReference ends the flow with no message.
                    if (response.body()!!.response_data.paymentReference != null) {
                        val paymentReference = response.body()!!.response_data.paymentReference
                        val amount = Math.round(finalAmount * 100).toInt()
                        val email: String = smartUser.email
                        paymentVerify(paymentReference, amount, email)
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", response.message(), R.string.prompt_ok_text, CardFromListPayResponseOkListener)
                }
            }
        })
        //End of RecuringCardPayResponse
    }

    /**
     * Builds an SDK Card from the form's text; the builder starts with month and year 0 and an
     * empty cvc, and the real values are set afterwards.
     */
    private fun loadCardFromForm(cardNum: String, cvc: String, sMonth: String, sYear: String): Card {
        val card: Card = Card.Builder(cardNum, 0, 0, "").build()

        card.cvc = cvc

        var month = 0
        try {
            // A month or year that does not parse as an integer stays 0.
            month = Integer.parseInt(sMonth)
        } catch (ignored: Exception) {
        }

        card.expiryMonth = month

        var year = 0
        try {
            year = Integer.parseInt(sYear)
        } catch (ignored: Exception) {
        }

        card.expiryYear = year
        return card
    }

    /**
     * Builds a new charge for the typed card with the final amount in hundredths and the user's
     * email, then charges it.
     */
    internal fun startAFreshCharge() {
        charge = Charge()

        // card must already be set by the add-card callback or the !! throws; an invalid card is
        // reported and nothing is charged.
        if (card!!.isValid) {
            Log.e("@@@@card", "==>" + card!!)
            Log.e("@@@@charge", "==>" + charge!!)
            Log.e("@@@@finalAmount", "==>" + (this.finalAmount * 100).toInt())
            Log.e("@@@@email", "==>" + smartUser.email)

            //set the card to charge
            charge!!.card = card

            charge!!.amount = Math.round(this.finalAmount * 100).toInt()
            charge!!.email = smartUser.email
            // The custom field is optional: a JSONException is printed and the charge still goes
            // ahead.
            try {
                charge!!.putCustomField("Charged From", "Android SDK")
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            chargeCard()
        } else {
            Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", "Card is not valid", R.string.prompt_ok_text, StartAFreshChargePromptNoOp)
        }
    }

    /**
     * Charges the current charge through the Paystack SDK and hands the transaction reference to
     * paymentVerify on success.
     */
    private fun chargeCard() {
        PaystackSdk.chargeCard(activity, charge, object : Paystack.TransactionCallback {
            override fun onSuccess(transaction: Transaction) {
                // This is called only after transaction is deemed successful.
                // Send the transaction reference on for verification.
                Log.e("@@@reference", "==>" + transaction.reference)

                val reference: String = transaction.reference
                val amountInPaise = Math.round(finalAmount * 100).toInt()
                val email: String = smartUser.email

                paymentVerify(reference, amountInPaise, email)
            }

            override fun beforeValidate(transaction: Transaction) {

            }

            override fun onError(error: Throwable, transaction: Transaction) {
                // An expired access code is retried with a new charge attempt
                if (error is ExpiredAccessCodeException) {
                    chargeCard()
                    return
                }

                transaction.reference
                // Errors other than an expired access code show their message to the user.
                Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", error.message, R.string.prompt_ok_text, Common.Prompt.OnClickListener { })
            }
        })
    }//End of chargeCard

    /**
     * Requests the cart vendor's details at the delivery coordinates; VenderDetailCallback
     * receives this fragment for the result.
     */
    fun venderDetail(sort: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Sample Kitchen Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, VenderDetailPromptListener)
            return
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        // A null vendor ID is sent as an empty string.
        callVendorDetails = myCheckoutApi.vendorDetails(smartUser.userId, cartRestaurant.venderID ?: "", "YES", categoryID, latitude, longitude, UserSessionManager.getUserType(smartUser), sort)
        callVendorDetails?.enqueue(VenderDetailCallback(this))
    }//End of venderDetail

    // true when the vendor is treated as closed at the current device time
    fun isCLoseOrNotClose(vender: com.galrotix.checkout.model.venderdetail.ResponseData): Boolean {
        // No opening times at all, or none matching today, counts as closed.
        if (vender.vendorTime == null || vender.vendorTime.size <= 0) return true
        val locatedIndexTime = getToday(vender.vendorTime)
        Log.e("@@@@locatedIndexTime", "==>" + locatedIndexTime)
        if (locatedIndexTime == -1) return true
        val vendorTime = vender.vendorTime[locatedIndexTime]
        // Each vendor time must look like "09:30 PM": the marker is read after the space, so a
        // time without one throws, and "09:30 PM" converts to "21:30".
        var openTIME = twelveTo24HorChange(vendorTime.openTime)
        var closeTIME = twelveTo24HorChange(vendorTime.closeTime)
        Log.e("@@@@openTIME12", "==>" + vendorTime.openTime)
        Log.e("@@@@closeTIME12", "==>" + vendorTime.closeTime)
        var vendorOpenTimeAmOrPm = vendorTime.openTime.split(" ")[1]
        var vendorCloseTimeAmOrPm = vendorTime.closeTime.split(" ")[1]
        var vendorOpenAmOrPmValue = vendorTime.openTime.split(" ")[0]
        var vendorCloseAmOrPmValue = vendorTime.closeTime.split(" ")[0]
        Log.e("@vendorOpenTimeAmOrPm", "==>" + vendorOpenTimeAmOrPm)
        Log.e("@vendorCloseTimeAmOrPm", "==>" + vendorCloseTimeAmOrPm)
        Log.e("@vendorOpenAmOrPmValue", "==>" + vendorOpenAmOrPmValue)
        Log.e("@vendorCloseAmOrPmValue", "==>" + vendorCloseAmOrPmValue)
        Log.e("@@@@openTIME24", "==>" + openTIME)
        Log.e("@@@@closeTIME24", "==>" + closeTIME)
        var deviceTimeAmOrPm = ""
        var deviceTimeAmOrPmValue = ""
        // The marker text is English, as in the vendor times. For example, "09:15 PM" splits into
        // "09:15" and "PM".
        val df = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        val date = df.format(Calendar.getInstance().time)
        var deviceTime = date
        deviceTimeAmOrPm = deviceTime.split(" ")[1]
        deviceTimeAmOrPmValue = deviceTime.split(" ")[0]
        // The PM-only branch and the last branch compare this 24-hour text with the converted
        // vendor times. From 06:00 PM to 11:00 PM a device time of 20:15 is open; from 06:00 PM to
        // 02:00 AM, 23:00 and 01:00 are open and 10:00 is closed.
        val deviceTime24 = SimpleDateFormat("HH:mm").format(Calendar.getInstance().time)
        Log.e("@deviceTimeAmOrPm", "==>" + deviceTimeAmOrPm)
        Log.e("@deviceTimeAmOrPmValue", "==>" + deviceTimeAmOrPmValue)

        // Both times are in the morning. A device time in the afternoon is reported closed.
        // Otherwise the zero-padded "hh:mm" strings are compared as text. Morning hours that run
        // past midnight, such as 11:00 AM to 12:00 AM, take the last branch.
        if (vendorOpenTimeAmOrPm.equals("am", ignoreCase = true)
                && vendorCloseTimeAmOrPm.equals("am", ignoreCase = true) && openTIME < closeTIME) {
            // From 06:00 AM to 11:30 AM a device time of "10:15" AM is neither at or after "11:30"
            // nor at or before "06:00", so the vendor is open.
            return if (deviceTimeAmOrPm.equals("pm", ignoreCase = true)) true
            else deviceTimeAmOrPmValue.compareTo(vendorCloseAmOrPmValue) >= 0 || deviceTimeAmOrPmValue.compareTo(vendorOpenAmOrPmValue) <= 0
        } else if (vendorOpenTimeAmOrPm.equals("pm", ignoreCase = true)
                && vendorCloseTimeAmOrPm.equals("pm", ignoreCase = true)) {
            // 24-hour text, so a 12 noon opening sorts before 01 PM.
            return if (deviceTimeAmOrPm.equals("am", ignoreCase = true)) true
            else deviceTime24.compareTo(closeTIME) >= 0 || deviceTime24.compareTo(openTIME) <= 0
        } else if (vendorOpenTimeAmOrPm.equals("am", ignoreCase = true)
                && vendorCloseTimeAmOrPm.equals("pm", ignoreCase = true)) {
            // From 09:30 AM to 10:00 PM: 14:10 is open, 09:15 is closed because 15 is before 30,
            // 09:45 is open, 22:00 is open since 0 is at most 0, and 08:00 is closed.
            val df = SimpleDateFormat("HH:mm")
            val date = df.format(Calendar.getInstance().time)
            Log.e("@@@@timeCurrent12", "==>" + deviceTime)
            deviceTime = date
            Log.e("@@@@timeCurrent24", "==>" + deviceTime)
            val t1 = deviceTime.split(":").toTypedArray()
            val hour1 = Integer.valueOf(t1[0])
            val min1 = Integer.valueOf(t1[1])
            val o1 = openTIME.split(":").toTypedArray()
            val hourO = Integer.valueOf(o1[0])
            val minO = Integer.valueOf(o1[1])
            val c1 = closeTIME.split(":").toTypedArray()
            val hourC = Integer.valueOf(c1[0])
            val minC = Integer.valueOf(c1[1])
            return if (hour1 >= hourO + 1 && hour1 < hourC) false else if (hour1 == hourO) {
                min1 < minO
            } else {
                !(hour1 == hourC && min1 <= minC)
            }
        } else {
            // Any other marker pair, such as PM opening with AM closing, runs past midnight: open
            // after the opening or before the closing 24-hour time.
            return !(deviceTime24.compareTo(closeTIME) < 0 || deviceTime24.compareTo(openTIME) > 0)
        }
    }

    /**
     * Returns the index of the first entry whose day occurs within today's full weekday name, or
     * -1. The name is in English, so "Mon" matches "Monday".
     */
    private fun getToday(vendorTimes: ArrayList<VendorTime>): Int {
        val dayFormat = SimpleDateFormat("EEEE", Locale.ENGLISH)
        val today = dayFormat.format(Date())
        Log.e("@@@@currentDay", "==>" + today)
        var index = -1
        var x = 0

        for (days in vendorTimes) {
            // The first entry whose day text occurs in today's name wins, so "Tue" matches
            // "Tuesday".
            if (today.contains(days.day)) {
                index = x
                break
            }
            x++
        }

        return index
    }

    /**
     * Converts "hh:mm AM/PM" text to 24-hour "HH:mm", so "02:30 PM" becomes "14:30"; text that
     * does not parse leaves output null and the final !! throws.
     */
    fun twelveTo24HorChange(input: String): String {
        val inFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        val outFormat = SimpleDateFormat("HH:mm")
        var output: String? = null
        try {
            val date = inFormat.parse(input)
            output = outFormat.format(date)
            println(output)
        } catch (ex: ParseException) {
            ex.printStackTrace()
        }
        return output!!
    }

    /**
     * Requests delivery companies between the vendor's stored position and address and the
     * customer's coordinates and full address.
     */
    fun getDeliverayCompaniesMain() {
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snackly Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    DeliveryCompaniesNoOpListener
            )
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        callDeliveryCompanies = myCheckoutApi.getDeliverayCompanies(
                smartUser.userId, vendorlat, vendorlong,
                latitude, longitude, vendoraddress,
                deliveryAddress!!.fullAddress
        )
        // The callback hides the loader and logs the companies or shows the server's message.
        callDeliveryCompanies?.enqueue(DeliveryCompaniesCallback(this))
    }

    /**
     * Creates a web payment order and shows its payment page in a bottom sheet; the whole body
     * sits inside a try, so any exception, such as a null delivery address, is shown with its
     * text.
     */
    fun prePostOrder(userId:String, email:String){
        try {
        Log.e("deliveryPreference",cartRestaurant.deliveryPreference)
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snackly Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    PrePostOrderNoInternetPromptNoOp
            )
            return
        }

        // A delivery agent is required only when the saved preference is "DELIVERY", which the
        // request sends too (choosing pickup here changes only the saved preference).
        if (CartManager.getSavedRestaurantPreference(activity!!)=="DELIVERY"){
            if (deliveryAgent == "") {
                Common.Prompt.showOk(
                        activity!!,
                        "Snackly Alert!",
                        "Please select a delivery agent",
                        R.string.prompt_ok_text,
                        PrePostOrderDeliveryAgentRequiredPromptNoOp
                )
                return
            }
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val cartJson = CartManager.getSavedCartJson()
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // The user type is "CUSTOMER" and the payment type "WEBVIEW" whoever calls; the amounts
        // sent are the subtotal, the final amount twice, the discounted delivery charge and the
        // discount.
        callPreOrder = myCheckoutApi.prePostOrder(userId,"ANDROID",
                cartRestaurant.venderID, deliveryAddress!!.houseNo,
        deliveryAddress!!.countryCode,deliveryAddress!!.phone.toString(),
        deliveryAddress!!.landMark,deliveryAddress!!.addressType,
        deliveryAddress!!.fullAddress, deliveryAddress!!.latitude,
        deliveryAddress!!.longitude,"CUSTOMER",CartManager.getSavedRestaurantPreference(activity!!),
        "WEBVIEW","NORMAL",subTotalAmount.toString(),finalAmount.toString(),
        finalDeliveryChargeAmount.toString(),totalDiscount.toString(),
        finalAmount.toString(),"",estimatedDeliveryTime,foodReadyTime,deliveryTime,email,cartJson,deliveryAddress!!.latitude,deliveryAddress!!.longitude,"","",deliveryAgent)

        callPreOrder?.enqueue(object : retrofit2.Callback<WebViewModel> {
            override fun onFailure(call: Call<WebViewModel>, t: Throwable) {
                // The loader is hidden before the cancellation check, so a cancelled request also
                // clears it.
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancelled call also ends here and is only logged; any other failure tells the
                // user the order was not placed.
                if (call.isCanceled) {
                    Log.e("@@@TAG", "request was cancelled")
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snackly Alert!",
                            "Your order could not be placed. Please try again.",
                            R.string.prompt_ok_text,
                            PrePostOrderFailurePromptNoOp
                    )
                }
            }

            override fun onResponse(call: Call<WebViewModel>, response: Response<WebViewModel>) {
                if (response.isSuccessful) {
                    // On success the sheet gets the payment page URL and cannot be cancelled, so
                    // the user cannot dismiss it with back or an outside touch.
                    if (response.body()!!.success) {
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        btmSheet = PaystackBottomFragment()
                        var bundle =  Bundle()
                        bundle.putString("authorization_url",response.body()!!.response_data.authorization_url.toString())
                        btmSheet.arguments = bundle
                        btmSheet.isCancelable = false
                        // Without a fragment manager the callback returns and no sheet is shown;
                        // the loader is already hidden.
                        btmSheet.show(fragmentManager ?: return, "TAG")

                    } else {
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        Common.Prompt.showOk(
                                activity!!,
                                "Snackly Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                PrePostOrderResponseRejectedPromptNoOp
                        )
                    }
                }else{
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    Common.Prompt.showOk(
                            activity!!,
                            "Snackly Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            PrePostOrderResponseHttpErrorPromptNoOp
                    )
                }
            }

        })

        }catch (e:Exception){
            Common.Prompt.showOk(
                    activity!!,
                    "Snackly Alert!",
                    e.toString(),
                    R.string.prompt_ok_text,
                    PrePostOrderFailurePromptNoOp
            )
        }
    }

}

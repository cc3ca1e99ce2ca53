package com.galrotix.checkout.fragment

import android.app.Dialog
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.navGraphViewModels
import co.paystack.android.model.Card
import co.paystack.android.model.Charge
import com.normelor.common.callback.FragmentBackCallback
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
import com.galrotix.checkout.model.promo.apply.PromoApplyData
import com.galrotix.checkout.model.recuringcardpay.RecuringCardPayResponse
import com.galrotix.checkout.model.venderdetail.VenderDetail
import com.galrotix.checkout.model.verifypayment.VerifyPayment
import com.galrotix.checkout.model.webviewmodel.WebViewModel
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.common.singleliveevent.SingleEventViewModel
import com.github.galnotro.retrofit.network.RetrofitHendler
import java.util.ArrayList
import java.util.HashMap
import retrofit2.Call
import studios.codelight.smartloginlibrary.cart.CartItem
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Cart fragment: holds the checkout state and wires up the single-event view
 * model shared across the checkout navigation graph.
 */
class MyCartFragment : Fragment(), FragmentBackCallback {

    /**
     * Scoped to the checkout_graph back-stack entry, so every fragment in that graph gets the same
     * instance and it outlives this fragment's view. Reading it before the fragment sits in a
     * NavController holding that graph throws.
     */
    val singleEventViewModel: SingleEventViewModel by navGraphViewModels(R.id.checkout_graph)

    var latitude = ""
    var longitude = ""
    var categoryID = "1"
    var sortValue = ""
    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myCheckoutCallback: MyCheckoutCallback
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser
    var vendorlat = ""
    var vendorlong = ""
    var vendoraddress = ""
    private var deliveryAddress: Addres? = null
    var deliveryAgent = ""
    /**
     * A Retrofit Call can run only once, so a retry needs clone() or a fresh call. Keeping the
     * reference allows cancel().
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
    var charge: Charge? = null
    var callPreOrder: Call<WebViewModel>? = null
    var isFromAddCard = false
    /**
     * These amounts are binary Doubles, so sums such as 0.1 + 0.2 give 0.30000000000000004 rather
     * than exactly 0.3.
     */
    var totalAmount: Double = 0.0
    var subTotalAmount: Double = 0.0
    var finalAmount: Double = 0.0
    var deliveryEstimatedTime: Int = 0
    var deliveryChargeAmount: Double = 0.0
    var finalDeliveryChargeAmount: Double = 0.0
    var finalSubTotalAmount: Double = 0.0
    var totalDiscount: Double = 0.0
    var authorizationCode: String = ""
    var ussdType: String = ""
    var reference: String = ""
    var bankAccountNumber: String = ""
    var bankCode: String = ""
    var dob: String = ""
    lateinit var bottomSheetWebview: View
    lateinit var btmSheet: PaystackBottomFragment
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, and it
     * throws if that thread has no Looper.
     */
    var handler: Handler = Handler()
    var delay = 20000 //20 seconds
    var runnable: Runnable? = null
    var callEstimateFare: Call<EstimateTfare>? = null
    var promoCodeTotalDifferenceAmount: Double = 0.0
    var promoCodeDeliveryDifferenceAmount: Double = 0.0
    var promoCodeSubTotalTotalDifferenceAmount: Double = 0.0

    private var paymentBank: Call<BankPaymentResponse>? = null
    private var paymentUssd: Call<PaymentUSSDResponse>? = null
    private var paymentOtp: Call<BankOTPResponse>? = null
    private var paymentPhone: Call<BankOTPResponse>? = null
    private var paymentPin: Call<BankOTPResponse>? = null
    private var paymentRecurring: Call<RecuringCardPayResponse>? = null
    private var callVerifyPayment: Call<VerifyPayment>? = null
    var selectedPromocode = ""
    var selectedPromocodeID = ""

    /**
     * This is also lateinit, so it must be assigned before its first read.
     */
    lateinit var adapterCartItem: AdapterCartItem
    lateinit var myView: View

    /**
     * Order-Finalise
     */

    var guestName = ""
    var guestEmail = ""
    var guestCountryCode = ""
    var guestPhone = ""
    var estimatedDeliveryTime = ""
    var foodReadyTime = ""
    var deliveryTime = ""
    var paymentTypeValue = ""
    var items = ArrayList<String>()

    lateinit var cartRestaurant: CartRestaurant
    lateinit var cartItems: HashMap<String, CartItem>
    lateinit var mCardListFragment: CardListFragment
    lateinit var dialogDelivery: Dialog

    /**
     * The default arguments below belong to the interface declaration. Implementations inherit
     * them and may not redeclare them, and Kotlin callers can omit any trailing argument. Java
     * callers must pass every argument.
     */
    interface MyCheckoutCallback {
        fun onNavigateDishDetailsFragment(
            isUpdateCart: Boolean = false,
            cartRestaurant: CartRestaurant? = null,
            updateItemModel: CartItem? = null,
            adapterPosition: Int? = null
        )

        fun onNavigateOrderDetailsFragment(
            isUpdateCart: Boolean = false,
            cartRestaurant: CartRestaurant? = null
        )

        fun finishActivity()
        fun onNavigatePreOrder()
    }

}

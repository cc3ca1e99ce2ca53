package com.galrotix.checkout.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import co.paystack.android.PaystackSdk
import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.galrotix.checkout.R
import com.galrotix.checkout.model.promo.Code
import com.facebook.FacebookSdk
import com.google.android.material.bottomsheet.BottomSheetDialog
import studios.codelight.smartloginlibrary.CartManager

class MyCartFragment : Fragment(), FragmentBackCallback {

    lateinit var myView: View
    lateinit var btmSheet: PaystackBottomFragment
    lateinit var bottomSheetWebview: View
    lateinit var dialogDelivery: Dialog

    /**
     * This runs on every pause, so it also fires when the app goes to the background, not only on
     * back navigation.
     */
    override fun onPause() {
        fragmentBackCallback(1, "save")
        super.onPause()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is bound to the fragment, not its view, so it stays registered from
        // onCreate until the fragment is destroyed.
        getSingleEventViewModel().state.observe(
            this,
            Observer<HashMap<String, Any>> { t ->
                if (t != null && t["PASS_VALUE"] != null) {
                    // Any non-null value under PASS_VALUE must be a Code, or this cast throws.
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

        // Back press saves the cart before navigating up. Passing this fragment as owner removes
        // the callback when the fragment is destroyed.
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true /* enabled by default */) {
            override fun handleOnBackPressed() {
                CartManager.saveUserCart(activity!!)
                findNavController().navigateUp()
            }
        }

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback)

        // The callback can be enabled or disabled here or in handleOnBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        myView = inflater.inflate(R.layout.fragment_cart, container, false)
        PaystackSdk.setPublicKey("YOUR_PAYSTACK_PUBLIC_KEY")

        // There is no parent because this layout becomes the content of the bottom sheet dialog.
        bottomSheetWebview = layoutInflater.inflate(R.layout.delivery_company,null)
        dialogDelivery = BottomSheetDialog(requireContext())
        dialogDelivery.setContentView(bottomSheetWebview)
        val selectDelivery = myView.findViewById<AppCompatTextView>(R.id.select_delivery)
        selectDelivery.setOnClickListener {
            dialogDelivery.show()
        }

        val lyDelivery = bottomSheetWebview.findViewById<ConstraintLayout>(R.id.ly_proceed_with_pickup)
        lyDelivery.setOnClickListener {
            // Pickup carries no delivery charge
            CartManager.saveRestaurantPreference(activity!!, "PICKUP")
            // The charge is reset before updateView so the refreshed totals drop any earlier
            // delivery fee.
            deliveryChargeAmount = 0.0
            val deliveryCharge = myView.findViewById<AppCompatTextView>(R.id.tv_selected_delivery_company)
            deliveryCharge.text = "Pickup"
            updateView()
            dialogDelivery.dismiss()
        }

        //initialise paystack
        PaystackSdk.initialize(FacebookSdk.getApplicationContext())

        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reloadViewsAfterPromo()
    }

}

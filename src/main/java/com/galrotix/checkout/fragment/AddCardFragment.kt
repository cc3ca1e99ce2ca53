/*
 * Collects a card number, CVC, expiry month and expiry year in a dialog and, on submit, hands them
 * as trimmed strings to the registered OnItemChooseCardListener before closing. onViewCreated
 * takes the API and network helper objects from the host activity, which must implement
 * MyCheckoutCallback, and sets up the Paystack SDK. A caller creates the fragment with
 * newInstance, registers its listener, then shows it. The listener is read only when submit is
 * tapped.
 */
package com.galrotix.checkout.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import co.paystack.android.PaystackSdk
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.facebook.FacebookSdk
import com.github.galnotro.retrofit.network.RetrofitHendler

class AddCardFragment : DialogFragment() {
    lateinit var myView: View
    /**
     * May stay null; then submit closes the dialog without reading or reporting any field.
     */
    private var onItemChooseCardListener: OnItemChooseCardListener? = null
    lateinit var myCheckoutApi: MyCheckoutApi

    lateinit var retrofitHendler: RetrofitHendler

    lateinit var myCheckoutCallback: MyCheckoutCallback

    companion object{
        /**
         * The bundle, which may be null, becomes the fragment's arguments; nothing in this class
         * reads them.
         */
        fun newInstance(bundle: Bundle?): AddCardFragment {
            val fragment = AddCardFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    fun setOnItemChooseCardDetailsListener(onItemChooseCardListener: OnItemChooseCardListener?) {
        this.onItemChooseCardListener = onItemChooseCardListener
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resize mode shrinks the window when the keyboard opens, so the card fields are not
        // hidden behind it.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        myView = inflater.inflate(R.layout.fragment_add_card_details, container, false)
        val backImag = myView.findViewById<ImageView>(R.id.img_back_toggle_menu)
        backImag!!.setImageResource(R.drawable.ic_back_button)
        myView.findViewById<AppCompatImageView>(R.id.img_back_toggle_menu)!!.setOnClickListener {
            dismiss()
        }
        (myView.findViewById(R.id.toolbar_title) as AppCompatTextView).text = "Add Card Details"
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException unless the host activity implements
        // MyCheckoutCallback, so this fragment can only run inside such an activity.
        myCheckoutCallback = (activity!! as MyCheckoutCallback)
        myCheckoutApi = myCheckoutCallback.apiCheckoutCallBack()
        retrofitHendler = myCheckoutCallback.retrofitHendlerCallBack()

        // Initialize the PaystackSdk
        PaystackSdk.setPublicKey("pk_live_YOUR_PUBLIC_KEY")
        PaystackSdk.initialize(FacebookSdk.getApplicationContext())

        view.findViewById<CardView>(R.id.cardview_submit)
            .setOnClickListener {

                if (onItemChooseCardListener != null) {
                    val cardNumber = view.findViewById<AppCompatEditText>(R.id.edit_card_number)
                        .text.toString().trim()
                    val cvv = view.findViewById<AppCompatEditText>(R.id.edit_cvc)
                        .text.toString().trim()
                    val expireMonth = view.findViewById<AppCompatEditText>(R.id.edit_expiry_month)
                        .text.toString().trim()
                    val expireYear = view.findViewById<AppCompatEditText>(R.id.edit_expiry_year)
                        .text.toString().trim()

                    // Values go out as typed after trimming, with no format or length check, so an
                    // empty field arrives as an empty string.
                    onItemChooseCardListener!!.onItemSelectCardDetails(cardNumber, cvv, expireMonth, expireYear)
                }
                // Runs whether or not a listener is set, so every tap on submit closes the dialog.
                this.dismiss()

            }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog =
            Dialog(activity!!, R.style.DialogGeneral)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_add_card_details)
        // Touching outside the dialog cancels it, dropping anything typed.
        dialog.setCanceledOnTouchOutside(true)

        if (dialog.window != null) {
            val params = dialog.window!!.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            // Width fills the screen while height is left to the dialog style; dimAmount 0.35
            // darkens the content behind on a 0 to 1 scale.
            params.dimAmount = 0.35f
            dialog.window!!.attributes = params
        }

        return dialog
    }

    /**
     * Receives the four raw strings in the order number, CVC, month, year; CardListFragment relays
     * them as a "CARD" choice.
     */
    interface OnItemChooseCardListener {
        fun onItemSelectCardDetails(cardNumber: String,cvv: String,expireMonth: String, expireYear: String)
    }


}

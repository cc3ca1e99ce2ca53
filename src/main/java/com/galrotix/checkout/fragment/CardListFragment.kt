/*
 * Presents a full-screen checkout dialog where the user picks a payment route. It reports the pick
 * to a registered OnItemChooseBankUSSDCardListCardListener with a payment-type string and then
 * dismisses itself. onViewCreated reads amount, email and restaurant name from the arguments, and
 * takes the API and network helper from the host activity through MyCheckoutCallback. It also
 * builds the bank-details and add-card child dialogs, whose results go to the same listener. Saved
 * cards, banks and USSD banks come from Retrofit calls held in fields so onStop can cancel them. A
 * Paystack charge path turns the amount into kobo and retries on an expired access code.
 */
package com.galrotix.checkout.fragment

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.paystack.android.Paystack
import co.paystack.android.PaystackSdk
import co.paystack.android.Transaction
import co.paystack.android.exceptions.ExpiredAccessCodeException
import co.paystack.android.model.Charge

import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.adapter.AdapterBankList
import com.galrotix.checkout.adapter.AdapterCardsPayment
import com.galrotix.checkout.adapter.AdapterUSSDList
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.banklist.BankListResponse
import com.galrotix.checkout.model.cardlist.CardListResponse
import com.galrotix.checkout.model.ussdbanklist.GetUssdBankResponse
import com.github.galnotro.retrofit.network.RetrofitHendler

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class CardListFragment : DialogFragment() {
    lateinit var myView: View
    /**
     * Logged-in user from UserSessionManager; its userId and user type are sent with each list
     * request.
     */
    lateinit var smartUser: SmartUser
    private var transaction: Transaction? = null
    /**
     * Built by startAFreshCharge and read by chargeCard, so a charge must be built before
     * chargeCard runs.
     */
    private var charge: Charge? = null
    var paymentEmail: String = ""
    var restaurantName: String = ""
    /**
     * Amount in naira parsed from the "finalAmount" argument; it is shown in the header and
     * multiplied by 100 for the kobo charge.
     */
    var finalAmount: Double = 0.0
    /**
     * Nullable; every call site uses a safe call, so with no listener a choice is dropped but the
     * dialog still closes.
     */
    private var onItemChooseBankUSSDCardListCardListener: OnItemChooseBankUSSDCardListCardListener? = null

    fun setOnItemChooseListener(onItemChooseBankUSSDCardListCardListener: OnItemChooseBankUSSDCardListCardListener?) {
        this.onItemChooseBankUSSDCardListCardListener = onItemChooseBankUSSDCardListCardListener
    }

    /**
     * Each method gets a fixed payment-type string from its caller in this class: "CARD" for a
     * charge, new card or saved card, or else "BANK_TRANSFER", "USSD", "WALLET" or "PAYSTACK".
     */
    interface OnItemChooseBankUSSDCardListCardListener {
        /**
         * Called after a successful Paystack charge, with the transaction reference as value.
         */
        fun onItemChoose(
            value: String = "",
            paymentType: String, email: String,
        )

        /**
         * Called from the bank-details child; null fields from it arrive as empty strings.
         */
        fun onItemAddBank(
            paymentType: String, bankAccountNumber: String,
            bankCode: String, dob: String,
        )

        fun onItemAddCard(
            paymentType: String,
            cardNumber: String,
            cvv: String,
            expireMonth: String,
            expireYear: String,
        )

        /**
         * authorizationCode is the saved card's authorization code taken from the card list
         * response.
         */
        fun onItemCardListPayment(paymentType: String, authorizationCode: String)

        fun onItemPayStackPayment(paymentType: String)

        /**
         * ussdType is the string the USSD adapter passes back for the tapped bank.
         */
        fun onItemUSSDPayment(paymentType: String, ussdType: String)

        fun onItemWalletPayment(paymentType: String)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Resize mode shrinks the activity window when the keyboard opens, so inputs are not
        // hidden behind it.
        activity!!.window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        myView = inflater.inflate(R.layout.fragment_card_list, container, false)
        myView.findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        // The back arrow closes the dialog without reporting anything to the listener.
        myView.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        val tvToolbarTitle: TextView = myView.findViewById(R.id.toolbar_title)
        tvToolbarTitle.text = "Checkout"
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if no user session exists; the list requests need this user's id.
        smartUser = UserSessionManager.getCurrentUser(activity!!)!!
        // The cast throws ClassCastException unless the host activity implements
        // MyCheckoutCallback.
        myCheckoutCallback = activity!! as MyCheckoutCallback
        myCheckoutApi = myCheckoutCallback.apiCheckoutCallBack()
        retrofitHendler = myCheckoutCallback.retrofitHendlerCallBack()
        // The SDK is initialized here, before any charge, because startAFreshCharge relies on it.
        PaystackSdk.initialize(activity!!)
        PaystackSdk.setPublicKey("pk_live_YOUR_PAYSTACK_PUBLIC_KEY")
        // Each of the three arguments must be present; a missing one, or a null bundle, requests
        // dismissal.
        if (arguments != null) {
            if (arguments!!.getString("finalAmount") != null) {
                // A non-numeric string throws NumberFormatException here; "2500" becomes 2500.0.
                finalAmount = arguments!!.getString("finalAmount")!!.toDouble()
            } else {
                dismiss()
            }
            if (arguments!!.getString("email") != null) {
                paymentEmail = arguments!!.getString("email")!!
            } else {
                dismiss()
            }
            if (arguments!!.getString("restaurantName") != null) {
                restaurantName = arguments!!.getString("restaurantName")!!
            } else {
                dismiss()
            }

            val txt_amount: AppCompatTextView = getView()!!.findViewById(R.id.tv_header_text)
            // Concatenating a Double keeps its decimal part, so 2500.0 and "Grill" give "pay NGN
            // 2500.0 to Grill Restaurant."
            txt_amount.text = "Use one of the payment methods below to pay NGN " + finalAmount + " to " + restaurantName + " Restaurant."
        } else {
            dismiss()
        }
        // Each list gets a vertical layout manager now; adapters are attached only when the
        // matching request returns.
        view.findViewById<RecyclerView>(R.id.rcv_card_list).layoutManager = LinearLayoutManager(activity!!)

        view.findViewById<RecyclerView>(R.id.rcv_bank_list).layoutManager = LinearLayoutManager(activity!!)

        view.findViewById<RecyclerView>(R.id.rcv_ussd_list).layoutManager = LinearLayoutManager(activity!!)

        // mAddCardFragment is assigned further down in this method, and no tap can happen before
        // that, so it is initialized when this runs. Each tap replaces its arguments with an empty
        // Bundle.
        view.findViewById<LinearLayoutCompat>(R.id.btnAddCards).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle: Bundle = Bundle()
                mAddCardFragment.arguments = bundle
                mAddCardFragment.show(activity!!.supportFragmentManager, "AddCardFragment")
            }
        })

        // Wallet and Paystack rows report their type straight away and close the dialog, with no
        // request made here.
        view.findViewById<RelativeLayout>(R.id.rl_show_wallet).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                walletPayment()
            }
        })

        view.findViewById<RelativeLayout>(R.id.rl_show_paystack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                paystackWebView()
            }
        })

        mAddBankDetailsFragment = AddBankDetailsFragment.newInstance(null)
        // Maps the child's nullable fields to empty strings, reports a "BANK_TRANSFER" choice and
        // closes this dialog as well.
        mAddBankDetailsFragment.setOnItemChooseBankListener(object : AddBankDetailsFragment.OnItemChooseBankListener {
            override fun onItemSelectBank(bankAccountNumber: String?, bankCode: String?, dob: String?) {
                onItemChooseBankUSSDCardListCardListener?.onItemAddBank("BANK_TRANSFER", bankAccountNumber ?: "", bankCode ?: "", dob ?: "")
                this@CardListFragment.dismiss()
            }
        })

        mAddCardFragment = AddCardFragment.newInstance(null)
        // Relays the four card fields as a "CARD" choice and closes this dialog; AddCardFragment
        // closes itself after calling this.
        mAddCardFragment.setOnItemChooseCardDetailsListener(object : AddCardFragment.OnItemChooseCardListener {
            override fun onItemSelectCardDetails(cardNumber: String, cvv: String, expireMonth: String, expireYear: String) {
                onItemChooseBankUSSDCardListCardListener?.onItemAddCard("CARD", cardNumber, cvv, expireMonth, expireYear)
                this@CardListFragment.dismiss()
            }
        })

    }

    /**
     * Fills the whole screen in width and height, with the content behind dimmed at 0.35.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val alertDialog = Dialog(activity!!, R.style.DialogGeneral)
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alertDialog.setContentView(R.layout.fragment_add_bank_details)
        // Touches outside do not close this dialog, unlike AddCardFragment.
        alertDialog.setCanceledOnTouchOutside(false)
        val window = alertDialog.getWindow()
        if (window != null) {
            var params = window.attributes
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            params.dimAmount = 0.35f
            window.attributes = params
        }
        return alertDialog
    }

    private fun showSelectionColorBackground(position: Int) {
        when (position) {
            1 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            }
            2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            }
            3 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            }
        }
    }

    /**
     * Builds a new Charge and starts it. Rounding before narrowing avoids floating error: 19.99 *
     * 100 is 1998.9999999999998, which Math.round turns into 1999 kobo. Math.round returns a Long,
     * which toInt narrows to Int.
     */
    private fun startAFreshCharge() {
        // initialize the charge
        charge = Charge()

        // amount in kobo
        charge!!.amount = Math.round(finalAmount * 100).toInt()

        charge!!.email = paymentEmail

        try {
            // putCustomField may throw JSONException; it is caught and printed, so the charge
            // still goes ahead without the field.
            charge!!.putCustomField("Charged From", "Android SDK")

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        chargeCard()
    }

    /**
     * Sends the charge through PaystackSdk with this activity. The callback reports success to the
     * listener, shows the reference before validation, and prompts on errors. Success dismisses
     * this dialog; errors leave it open.
     */
    private fun chargeCard() {
        transaction = null

        PaystackSdk.chargeCard(activity!!, charge, object : Paystack.TransactionCallback {
            override fun onSuccess(transaction: Transaction) {
                Log.e("@@@reference", "==>" + transaction.reference)
                onItemChooseBankUSSDCardListCardListener?.onItemChoose(transaction.reference, "CARD", paymentEmail)
                this@CardListFragment.dismiss()
            }

            override fun beforeValidate(transaction: Transaction) {
                Common.MyToast.show(activity!!, transaction.reference)
            }

            override fun onError(error: Throwable, transaction: Transaction) {
                // An expired access code builds a fresh Charge and charges again; each such error
                // repeats this, and no prompt is shown.
                if (error is ExpiredAccessCodeException) {
                    startAFreshCharge()
                    return
                }
                // The prompt names the transaction reference when one exists, otherwise only the
                // error message.
                if (transaction.reference != null) {
                    Common.Prompt.showOk(activity!!, "QuickBite Alert!", transaction.reference.toString() + " concluded with error: " + error.message, R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(aBoolean: Boolean?) {
                        }
                    })
                } else {
                    Common.Prompt.showOk(activity!!, "QuickBite Alert!", error.message, R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(aBoolean: Boolean?) {
                        }
                    })
                }
            }
        })
    }

    companion object {
        /**
         * Expects string keys "finalAmount" (numeric), "email" and "restaurantName"; a null or
         * incomplete bundle makes onViewCreated request dismissal.
         */
        fun newInstance(param1: Bundle?): CardListFragment {
            val fragment = CardListFragment()
            fragment.arguments = param1
            return fragment
        }
    }

    /**
     * These three are set in onViewCreated from the host activity and must not be read before it
     * runs.
     */
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myCheckoutCallback: MyCheckoutCallback

    /**
     * Kept in a field so onStop can cancel the request if the fragment stops while it is pending.
     */
    private var callGetCardList: Call<CardListResponse>? = null
    /**
     * Checks connectivity, shows the loader, then enqueues the saved-card request. The response
     * hides the loader and, when the body's success flag is true, fills the card list, whose taps
     * report a saved card.
     */
    private fun getCardsList() {
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        // When offline, a prompt is shown and no request is made, so the loader is never turned
        // on.
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "QuickBite Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(aBoolean: Boolean?) {
                }
            })
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // userId!! throws if the session user has no id.
        callGetCardList = myCheckoutApi.getCardList(smartUser.userId!!, UserSessionManager.getUserType(smartUser))
        callGetCardList?.enqueue(object : Callback<CardListResponse> {
            override fun onResponse(call: Call<CardListResponse>, response: Response<CardListResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    // An HTTP success can still carry success = false; then the server's message
                    // is prompted instead of a list.
                    if (response.body()!!.success) {
                        var adapterCardList = AdapterCardsPayment(response.body()!!.response_data,
                            object : AdapterCardsPayment.MyItemInterface {
                                override fun onItemClickSelect(position: Int) {
                                    // The tapped position indexes response_data of this same
                                    // response, so adapter positions and that list must match.
                                    // That entry's authorization_code is reported as a "CARD"
                                    // choice.
                                    onItemChooseBankUSSDCardListCardListener?.onItemCardListPayment("CARD", response.body()!!.response_data[position].authorization.authorization_code)
                                    this@CardListFragment.dismiss()
                                }
                            })
                        view!!.findViewById<RecyclerView>(R.id.rcv_card_list).adapter = adapterCardList
                    } else {
                        Common.Prompt.showOk(activity!!, "QuickBite Alert!", response.body()!!.message, R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                            override fun onClick(aBoolean: Boolean?) {
                            }
                        })
                    }
                } else {
                    // For a non-2xx reply the HTTP status message is prompted.
                    Common.Prompt.showOk(activity!!, "QuickBite Alert!", response.message(), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(aBoolean: Boolean?) {
                        }
                    })
                }
            }

            override fun onFailure(call: Call<CardListResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancel from onStop arrives here with isCanceled true and is only logged, so no
                // toast appears after the user leaves.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }
        })
    }

    private var getPaymentBank: Call<BankListResponse>? = null
    /**
     * Same flow as getCardsList for banks, but without a body success check; tapping a bank opens
     * the bank-details child instead of reporting directly.
     */
    private fun showListBankTransfer() {
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "QuickBite Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(aBoolean: Boolean?) {
                }
            })
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        getPaymentBank = myCheckoutApi.getPaymentBank(smartUser.userId!!, UserSessionManager.getUserType(smartUser))
        getPaymentBank?.enqueue(object : Callback<BankListResponse> {
            override fun onResponse(call: Call<BankListResponse>, response: Response<BankListResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    var adapterBankList =
                        AdapterBankList(response.body()!!.response_data.allbanks, object : AdapterBankList.MyItemInterface {
                            override fun onItemClickSelect(bankCode: String) {
                                val bundle: Bundle = Bundle()
                                // The child receives the bank code, email and amount;
                                // finalAmount.toString turns 2500.0 into "2500.0".
                                bundle.putString("bankCode", bankCode)
                                bundle.putString("paymentEmail", paymentEmail)
                                bundle.putString("finalAmount", finalAmount.toString())
                                mAddBankDetailsFragment.arguments = bundle
                                // The child's result reaches the listener through the
                                // OnItemChooseBankListener set in onViewCreated.
                                mAddBankDetailsFragment.show(activity!!.supportFragmentManager, "AddBankDetailsFragment")
                            }
                        })
                    view!!.findViewById<RecyclerView>(R.id.rcv_bank_list).adapter = adapterBankList
                } else {
                    Common.Prompt.showOk(activity!!, "QuickBite Alert!", response.message(), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(aBoolean: Boolean?) {
                        }
                    })
                }
            }

            override fun onFailure(call: Call<BankListResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }
        })
    }

    private var getUSSDBank: Call<GetUssdBankResponse>? = null
    /**
     * Same flow for USSD banks; a tap reports the returned type with "USSD" and closes this
     * dialog.
     */
    private fun showListUSSDTransfer() {
        Log.e("userId", "==>" + smartUser.userId)
        Log.e("userType", "==>" + UserSessionManager.getUserType(smartUser))
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "QuickBite Alert!", resources.getString(R.string.no_internet), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(aBoolean: Boolean?) {
                }
            })
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        getUSSDBank = myCheckoutApi.getUssdBank(smartUser.userId!!, UserSessionManager.getUserType(smartUser))
        getUSSDBank?.enqueue(object : Callback<GetUssdBankResponse> {
            override fun onResponse(call: Call<GetUssdBankResponse>, response: Response<GetUssdBankResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    var adapterUSSDList = AdapterUSSDList(response.body()!!.response_data.allbanks, object : AdapterUSSDList.MyItemInterface {
                        override fun onItemClickSelect(type: String) {
                            onItemChooseBankUSSDCardListCardListener?.onItemUSSDPayment("USSD", type)
                            this@CardListFragment.dismiss()
                        }
                    })
                    view!!.findViewById<RecyclerView>(R.id.rcv_ussd_list).adapter = adapterUSSDList
                } else {
                    Common.Prompt.showOk(activity!!, "QuickBite Alert!", response.message(), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                        override fun onClick(aBoolean: Boolean?) {
                        }
                    })
                }
            }

            override fun onFailure(call: Call<GetUssdBankResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }
        })
    }


    /**
     * Reports the wallet choice and closes; no balance check or request happens here.
     */
    private fun walletPayment() {
        onItemChooseBankUSSDCardListCardListener?.onItemWalletPayment("WALLET")
        this@CardListFragment.dismiss()
    }

    /**
     * Reports the Paystack choice with no further data and closes.
     */
    private fun paystackWebView() {
        onItemChooseBankUSSDCardListCardListener?.onItemPayStackPayment("PAYSTACK")
        this@CardListFragment.dismiss()
    }

    /**
     * Both child dialogs are created in onViewCreated; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAddBankDetailsFragment: AddBankDetailsFragment

    lateinit var mAddCardFragment: AddCardFragment

    /**
     * Cancels any list request that was started; its onFailure then sees isCanceled and only logs.
     */
    override fun onStop() {
        if (getUSSDBank != null) {
            getUSSDBank!!.cancel()
        }
        if (callGetCardList != null) {
            callGetCardList!!.cancel()
        }
        if (getPaymentBank != null) {
            getPaymentBank!!.cancel()
        }
        super.onStop()
    }
}

/*
 * Shows the signed-in user's wallet, with name, phone, main and promo balances and a transaction
 * list, and lets the user start a top-up. onCreateView takes the API, the network helper and the
 * session user from the host activity, builds the amount sheet and starts the wallet request.
 * Proceeding from that sheet with a non-blank amount sends an initialize request, and the
 * authorization URL in its response is passed to a PaymentBottomSheet. Both calls are kept in
 * fields so that onStop can cancel them and onStart can restart a cancelled wallet load.
 */
package com.galrotix.dashboard.fragment.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.galrotix.dashboard.R
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.fragment.MyDashboardCallback
import com.galrotix.dashboard.model.getwallet.WalletModel
import com.galrotix.mywallet.fragment.paymentfrag.PaymentBottomSheet
import com.galrotix.mywallet.model.getwallet.initializepayment.InitializePayment
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * The lateinit fields are set in onCreateView, and getMyWallet and initializePayment read them, so
 * neither may run before the view exists.
 */
class WalletMainFragment : Fragment() {

    /**
     * A new sheet is made on each successful initialize response, so this field holds only the
     * most recent one.
     */
    lateinit var btmSheet: PaymentBottomSheet
    lateinit var myView: View
    /**
     * Used here only for its isConnected check before each request.
     */
    lateinit var retrofitHendler: RetrofitHendler
    /**
     * Its userId goes into both requests, and its email goes into the payment request.
     */
    lateinit var smartUser: SmartUser
    lateinit var myDashboardCallback: MyDashboardCallback
    lateinit var dashboardApi: DashboardApi

    // network call
    var callWallet: Call<WalletModel>? = null
    /**
     * Cancelled by onStop like callWallet, but onStart never restarts it.
     */
    var callInitialize: Call<InitializePayment>? = null

    // get amount
    lateinit var edt_amount: EditText

    // amount sheet of the current view, dismissed when that view is destroyed
    private var amountDialog: BottomSheetDialog? = null


    /**
     * On the first start the call from onCreateView has not been cancelled, so no second load
     * happens here.
     */
    override fun onStart() {
        super.onStart()
        // A wallet request cancelled by onStop is started again when the fragment returns.
        if (callWallet != null && callWallet!!.isCanceled) getMyWallet(myView)
    }

    override fun onStop() {
        // A cancelled call reaches onFailure with isCanceled true, which only logs, and the flag
        // stays set for onStart to check.
        if (callWallet != null) callWallet!!.cancel()
        if (callInitialize != null) callInitialize!!.cancel()
        super.onStop()

    }

    override fun onDestroyView() {
        // A new sheet is built in the next onCreateView, so none outlives the view it belongs to.
        amountDialog?.dismiss()
        amountDialog = null
        super.onDestroyView()
    }


    @SuppressLint("SetTextI18n")
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        myView = inflater.inflate(R.layout.fragment_wallet_main, container, false)

        smartUser = UserSessionManager.getCurrentUser(activity)
        // The cast throws ClassCastException if the host activity does not implement
        // MyDashboardCallback.
        myDashboardCallback = activity as MyDashboardCallback
        dashboardApi = myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler = myDashboardCallback.retrofitHendlerCallBack()


        myDashboardCallback.myDashboardCallback(1, "Wallet")


        val topUp: Button = myView.findViewById(R.id.btn_top_up)

        // bottom sheet to get amount
        val sheetView: View = layoutInflater.inflate(R.layout.layout_get_amount, null)
        // Built once per view and reused on every top-up tap, so text typed earlier is still there
        // when the sheet is shown again.
        val mBottomSheetDialog = BottomSheetDialog(requireContext())
        mBottomSheetDialog.setContentView(sheetView)
        amountDialog = mBottomSheetDialog

        // A tap on the root of the sheet content dismisses the sheet.
        sheetView.setOnClickListener(View.OnClickListener {
            mBottomSheetDialog.dismiss()
        })

        val proceed: MaterialButton = sheetView.findViewById(R.id.btn_proceed_to_web_view)

        edt_amount = sheetView.findViewById(R.id.et_deposit_amount_main)

        topUp.setOnClickListener {
            mBottomSheetDialog.show()
        }

        proceed.setOnClickListener {
            Log.e("bottomsheet Click", "clicked")
            // Trimming is the only check, so " 50 " is sent as "50", while a blank entry does
            // nothing and leaves the sheet open.
            if (edt_amount.text.toString().trim().isNotEmpty()) {
                // hide keeps the dialog alive, so the next top-up tap shows the same sheet.
                mBottomSheetDialog.hide()
                initializePayment(myView, edt_amount.text.toString().trim())
            }
        }

        // inflate bottom sheet layout
        val sheetContent: View = layoutInflater.inflate(R.layout.fragment_payment_bottomsheet, null)
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(sheetContent)

        // The wallet load starts as soon as the view is built, before onStart runs.
        getMyWallet(myView)


        return myView
    }


    /**
     * Checks connectivity, shows the loader, then enqueues the wallet request, and the callback
     * fills the views under the given root. The loader is hidden again in both onResponse and
     * onFailure.
     */
    fun getMyWallet(view: View) {

        // Returning here leaves callWallet as it was, so an offline attempt is not retried by
        // onStart.
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                    requireActivity(),
                    "Snackly Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    {}
            )
            return
        }

        view.findViewById<RelativeLayout>(R.id.progressBarLoader).visibility = View.VISIBLE
        // Each call replaces the stored Call, so onStop cancels only the latest request.
        callWallet = dashboardApi.getMyWallet(smartUser.userId)

        callWallet?.enqueue(object : Callback<WalletModel> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<WalletModel>, response: Response<WalletModel>) {
                view.findViewById<RelativeLayout>(R.id.progressBarLoader).visibility = View.GONE
                // An HTTP error prompts with response.message(), while success false or null
                // response_data prompts with the message in the body.
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.response_data != null) {

                            // Joins the names and splits them on spaces, so "mary ann" and "smith"
                            // give three parts. Only the first letter of each part is changed,
                            // giving "Mary Ann Smith " with a trailing space.
                            val nameList: List<String> = (response.body()!!.response_data.wallet.user.firstName +" "+response.body()!!.response_data.wallet.user.lastName).split(" ")
                            val result = StringBuilder()

                            nameList.forEach { s ->
                                // skip empty parts left by missing names or repeated spaces
                                if (s.isNotEmpty()) {
                                    result.append("${s.substring(0, 1).toUpperCase()}${s.substring(1)} ")
                                }
                            }
                            // set details
                            view.findViewById<TextView>(R.id.tv_user_name).text = result.toString()
                            view.findViewById<TextView>(R.id.tv_mobile_number).text = response.body()!!.response_data.wallet.user.phone.toString()
                            // The balances are shown with the naira sign and the value's own
                            // toString, with no number formatting.
                            view.findViewById<TextView>(R.id.tv_bal_main).text = "₦" + response.body()!!.response_data.wallet.mainAccount.balance.toString()
                            view.findViewById<TextView>(R.id.tv_bal_promo).text = "₦" + response.body()!!.response_data.wallet.promoAccount.balance.toString()

                            // set transaction
                            val mAdapter = GroupAdapter<GroupieViewHolder>()

                            // One row per transaction, in the order the server returns them.
                            for (i in response.body()!!.response_data.transaction) {
                                mAdapter.add(
                                        TransactionHistory(
                                                i.amount,
                                                i.transactionType,
                                                i.createdAt
                                        )
                                )
                            }

                            view.findViewById<RecyclerView>(R.id.rv_trans_log).adapter = mAdapter


                        } else {
                            Common.Prompt.showOk(
                                    activity!!,
                                    "Snackly Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text,
                                    {}
                            )
                        }
                    } else {
                        Common.Prompt.showOk(
                                activity!!,
                                "Snackly Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                {}
                        )
                    }
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snackly Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            {}
                    )
                }
            }

            override fun onFailure(call: Call<WalletModel>, t: Throwable) {
                view.findViewById<RelativeLayout>(R.id.progressBarLoader).visibility = View.GONE
                // A cancel caused by onStop only logs, so leaving the screen shows no error.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    // Any other failure, such as a network error, shows the throwable's message as
                    // a toast.
                    Common.MyToast.show(activity!!, t.message)
                }
            }

        })

    }

    // start a wallet top-up payment for the given amount
    fun initializePayment(view: View, amount: String) {

        // Same offline check as getMyWallet. The amount sheet is already hidden by then, so the
        // user must tap top-up again to retry.
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(
                    requireActivity(),
                    "Snackly Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    {}
            )
            return
        }

        view.findViewById<RelativeLayout>(R.id.progressBarLoader).visibility = View.VISIBLE

        // Sends the user id, the fixed strings CUSTOMER and wallet, the trimmed amount text
        // unparsed, and the user's email.
        callInitialize = dashboardApi.initializePayment(smartUser.userId, "CUSTOMER", amount, smartUser.email, "wallet")

        callInitialize?.enqueue(object : Callback<InitializePayment> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<InitializePayment>, response: Response<InitializePayment>) {
                view.findViewById<RelativeLayout>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    if (response.body()!!.success) {
                        if (response.body()!!.response_data != null) {

                            Log.e("@@@checkouturl", response.body()!!.response_data.authorization_url.toString())

                            // The URL is passed under the key authorization_url. The sheet is not
                            // cancelable, so back presses and outside taps do not close it.
                            btmSheet = PaymentBottomSheet()
                            val myData = Bundle()
                            myData.putString("authorization_url", response.body()!!.response_data.authorization_url.toString())
                            btmSheet.arguments = myData
                            btmSheet.isCancelable = false
                            // When fragmentManager is null nothing is shown and no message
                            // appears.
                            fragmentManager?.let { btmSheet.show(it, "TAG") }

                        } else {
                            Common.Prompt.showOk(
                                    activity!!,
                                    "Snackly Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text,
                                    {}
                            )
                        }
                    } else {
                        Common.Prompt.showOk(
                                activity!!,
                                "Snackly Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                {}
                        )
                    }
                } else {
                    Common.Prompt.showOk(
                            activity!!,
                            "Snackly Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            {}
                    )
                }
            }

            override fun onFailure(call: Call<InitializePayment>, t: Throwable) {
                view.findViewById<RelativeLayout>(R.id.progressBarLoader).visibility = View.GONE
                // Handles cancellation the same way as the wallet call: log only, no toast.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Common.MyToast.show(activity!!, t.message)
                }
            }

        })

    }
}

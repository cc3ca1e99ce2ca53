/*
 * Handles the result of the cart order validation request for MyCartFragment. Every outcome first
 * hides the fragment's progress loader, then either shows a prompt or goes on to a payment step. A
 * successful reply that lists item ids passes them to CartOrderValidationConfirmListener through a
 * prompt. A successful reply with no ids picks the payment step from the owner's paymentTypeValue.
 * A rejected reply, an HTTP error or a failure that was not cancelled shows a message whose
 * listener does nothing on click.
 */
package com.galrotix.checkout.fragment

import android.util.Log
import android.view.View

import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.model.cartordervalidation.CartOrderValidationResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The confirm listener and the listeners it creates reach the fragment's views, cart and
 * navigation through owner.
 */
class CartOrderValidationCallback internal constructor(internal val owner: MyCartFragment) : Callback<CartOrderValidationResponse> {

    /**
     * A cancelled request is only logged; any other failure tells the user the order was not
     * placed.
     */
    override fun onFailure(call: Call<CartOrderValidationResponse>, t: Throwable) {
        owner.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
        if (call.isCanceled) {
            Log.e("TAG", "request was cancelled")
        } else {
            Common.Prompt.showOk(owner.activity!!, "Demo Store Alert!",
                    "Your order could not be placed. Please try again.", R.string.prompt_ok_text,
                    CartOrderValidationHttpErrorOkListener)
        }
    }

    override fun onResponse(call: Call<CartOrderValidationResponse>, response: Response<CartOrderValidationResponse>) {
        owner.myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

        if (response.isSuccessful) {
            Log.e("@@@cartOrderValidation", "==>${response.body()!!}")
            // A 2xx reply with success false is a rejection, and the server's message is shown to
            // the user.
            if (response.body()!!.success) {

                // A non-empty itemId list names cart entries for the confirm listener to remove,
                // so no payment starts on this path.
                if (response.body()!!.response_data.itemId.isNotEmpty()) {
                    Common.Prompt.showOk(owner.activity!!, "Demo Store Alert!",
                            response.body()!!.message, R.string.prompt_ok_text, CartOrderValidationConfirmListener(this, response))
                } else {
                    // At most one branch runs for each payment type; any other value starts no
                    // payment, leaving only the hidden loader.
                    if (owner.paymentTypeValue == "BANK_TRANSFER") {
                        owner.paymentBankHere(owner.bankAccountNumber, owner.bankCode, owner.dob)
                    } else if (owner.paymentTypeValue == "CARD") {
                        // For CARD, isFromAddCard chooses a fresh charge over paying with the
                        // stored authorizationCode.
                        if (owner.isFromAddCard) {
                            owner.startAFreshCharge()
                        } else {
                            owner.cardFromListPay(owner.authorizationCode)

                        }

                    } else if (owner.paymentTypeValue == "USSD") {
                        owner.ussdPaymentAfterSelect(owner.ussdType)
                    } else if (owner.paymentTypeValue == "WALLET") {
                        owner.postOrder(owner.smartUser.userId, "null", "", "", "")
                    } else if (owner.paymentTypeValue == "PAYSTACK") {
                        owner.prePostOrder(owner.smartUser.userId,owner.smartUser.email)
                    }
                }
            } else {
                Common.Prompt.showOk(owner.activity!!, "Demo Store Alert!",
                        response.body()!!.message, R.string.prompt_ok_text,
                        CartOrderValidationEmptyOkListener)
            }
        } else {
            // A non-2xx reply has no usable body here, so the HTTP status message is shown
            // instead.
            Common.Prompt.showOk(owner.activity!!, "Demo Store Alert!",
                    response.message(), R.string.prompt_ok_text,
                    CartOrderValidationHttpErrorOkListener)
        }
    }

}

package com.galrotix.checkout.fragment

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.normelor.common.util.Validator
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.bankpayment.BankPaymentResponse
import com.google.android.material.button.MaterialButton
import com.hbb20.CountryCodePicker

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Checkout fragment holding guest, card and bank payment fields. A bank payment may continue
 * through an OTP, PIN or phone step chosen by the server status.
 */
class MyCartFragment : Fragment(), FragmentBackCallback {
    var guestName: String? = null
    var guestEmail: String? = null
    var guestCountryCode: String? = null
    var guestPhone: String? = null
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var myView: View
    lateinit var smartUser: SmartUser
    internal var creditCardNumber: String? = null
    internal var expiryMonth: String? = null
    internal var expiryYear: String? = null
    internal var cvv: String? = null
    private var billingZip: Long = 0
    internal var email: String? = null
    var finalAmount: Double = 0.toDouble()
    internal var firstName: String? = null
    internal var lastName: String? = null
    internal var address: String? = null
    internal var optional_href: String? = null
    var reference: String? = null
    private var cardList: String? = null
    private var paymentBank: Call<BankPaymentResponse>? = null
    internal var requestFrom: String? = null
    internal var bankAccountNumber: String? = null
    internal var bankCode: String? = null
    internal var bankBirthDate: String? = null
    private var mNumber: String? = null
    private var mType: String? = null
    lateinit var mCardListFragment: CardListFragment

    private fun popUpForGuestUser() {
        // activity!! throws if the fragment is no longer attached when this runs.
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
            // Checks run in order and stop at the first failing field, which gets its own prompt.
            // No guest detail is saved until every check passes.
            if (tieName.text.toString().isEmpty()) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Name required", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { _, _ -> })
            } else if (tieEmail.text.toString().trim { it <= ' ' }.isEmpty()) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Email required", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { _, _ -> })
            } else if (!Validator.isValidEmail(tieEmail.text.toString().trim { it <= ' ' }, false)) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Incorrect Email", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { _, _ -> })
            } else if (ccPhoneNum.text.toString().trim { it <= ' ' }.isEmpty()) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", getString(R.string.phone_number_label) + " required", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { _, _ -> })
            } else if (!Validator.isValidPhone(ccPhoneNum.text.toString().trim { it <= ' ' }, false)) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", getString(R.string.phone_number_label) + " Invalid", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { _, _ -> })
            } else if (ccPhoneNum.text.toString().trim { it <= ' ' }.length < 10 || ccPhoneNum.text.toString().trim { it <= ' ' }.length > 11) {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", getString(R.string.phone_number_label) + " should be at least 10 digit.", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { _, _ -> })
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
                // The session is written before the card list opens, with the same fixed user id
                // and first name for every guest.
                UserSessionManager.setUserSession(activity, smartUser)

                val bundle = Bundle()
                bundle.putString("email", guestEmail)
                // The amount is passed as text, so 12.5 arrives as "12.5".
                bundle.putString("finalAmount", finalAmount.toString())
                bundle.putString("restaurantName", cartRestaurant.name)
                mCardListFragment.arguments = bundle
                // mCardListFragment must be assigned before Submit is pressed, or this throws
                // UninitializedPropertyAccessException.
                mCardListFragment.show(activity!!.supportFragmentManager, "CardListFragmentCardListFragment")
                dialog.dismiss()
            }
        })

        dialog.setTitle("")
        dialog.show()
        // Back press or a touch outside closes the dialog without saving any guest details.
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

    /**
     * The parameters shadow the fields of the same name. Only the arguments are sent, together
     * with the current user's id, type and email.
     */
    internal fun paymentBankHere(bankAccountNumber: String, bankCode: String, bankBirthDate: String) {
        // The loader is hidden again in both onResponse and onFailure.
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

        // Amount is sent in hundredths of the currency unit. toInt drops any remaining fraction,
        // so 12.34 becomes 1234 and 12.345 also becomes 1234.
        val finalAmount = (this.finalAmount * 100).toInt()

        paymentBank = myCheckoutApi.paymentBank(
                smartUser.userId,
                UserSessionManager.getUserType(smartUser),
                finalAmount.toString(),
                smartUser.email,
                bankAccountNumber,
                bankCode,
                bankBirthDate)
        // Retrofit runs the call off the main thread and delivers both callbacks on it, so views
        // can be updated there.
        paymentBank?.enqueue(object : Callback<BankPaymentResponse> {
            override fun onResponse(call: Call<BankPaymentResponse>, response: Response<BankPaymentResponse>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    // Throws if a successful reply arrives with an empty body.
                    val paymentResponse = response.body()!!
                    // A successful reply without a reference does nothing more. When a reference
                    // is present it is stored even if the status matches none of the three
                    // branches and no dialog opens.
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
                    // response.message() is the HTTP reason phrase.
                    Common.Prompt.showOk(activity!!, "Foodly Alert!", response.message(), R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { _, _ -> })
                }
            }

            override fun onFailure(call: Call<BankPaymentResponse>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // Only cancellation is logged. Any other failure just hides the loader and shows
                // nothing to the user.
                if (call.isCanceled) {
                    Log.e("TAG", "request was cancelled")
                }
            }
        })
    }

    /**
     * Shows the server message and collects the OTP. The PIN dialog below differs only in layout,
     * prompt and sendPin.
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
            // Blank input keeps the dialog open with a prompt. Otherwise the trimmed value is sent
            // and the dialog closes.
            if (edtPin.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                sendOTP(edtPin.text.toString().trim { it <= ' ' })
                dialog.dismiss()
            } else {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Please enter otp", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { _, _ -> })
            }
        })

        dialog.setTitle("")
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }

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
            // Same rule as the OTP dialog: blank input prompts, trimmed input is sent.
            if (edtPin.text.toString().trim { it <= ' ' }.isNotEmpty()) {
                sendPin(edtPin.text.toString().trim { it <= ' ' })
                dialog.dismiss()
            } else {
                Common.Prompt.showOk(activity!!, "Foodly Alert!", "Please enter pin", R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { _, _ -> })
            }
        })

        dialog.setTitle("")
        dialog.show()
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)
    }


}

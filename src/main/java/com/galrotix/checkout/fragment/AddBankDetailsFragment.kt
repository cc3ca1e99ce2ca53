/*
 * Shows a full-width, non-cancelable dialog that collects a bank account number and a date of
 * birth for a bank code passed in its arguments, then hands the values back through a listener.
 * The hosting activity must implement MyCheckoutCallback, which supplies the API and the
 * RetrofitHendler connectivity check in onViewCreated. Tapping the submit card checks that both
 * fields are non-blank. addBankDetails then checks connectivity, passes trimmed values to the
 * listener registered with setOnItemChooseBankListener, and dismisses. The date field opens a
 * DatePickerDialog that cannot go past the current time.
 */
package com.galrotix.checkout.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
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

import com.normelor.common.Common.Prompt
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.github.galnotro.retrofit.network.RetrofitHendler

import java.util.Calendar

class AddBankDetailsFragment : DialogFragment() {
    /**
     * Stays empty until onViewCreated copies the "bankCode" argument, and is forwarded unchanged
     * to the listener.
     */
    var bankCode = ""
    /**
     * Optional: if no listener is set, a successful submit only dismisses the dialog and reports
     * nothing.
     */
    private var mOnItemChooseListener: OnItemChooseBankListener? = null
    lateinit var myView: View
    /**
     * Assigned in onViewCreated by casting the host activity, so a host that does not implement
     * MyCheckoutCallback fails with a ClassCastException there.
     */
    lateinit var myCheckoutCallback: MyCheckoutCallback
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var retrofitHendler: RetrofitHendler

    fun setOnItemChooseBankListener(onItemChooseListener: OnItemChooseBankListener) {
        mOnItemChooseListener = onItemChooseListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity)!!.window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // This inflated view is what requireView() returns inside the click handlers below.
        myView = inflater.inflate(R.layout.fragment_add_bank_details, container, false)

        (myView.findViewById(R.id.img_back_toggle_menu) as ImageView?)!!.setImageResource(R.drawable.ic_back_button)
        //toolbar
        (myView.findViewById(R.id.img_back_toggle_menu) as AppCompatImageView).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // The back arrow closes the dialog without calling the listener.
                    dismiss()
                }
            })
        (myView.findViewById(R.id.toolbar_title) as AppCompatTextView).setText("Add Bank Details")
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myCheckoutCallback = activity!! as MyCheckoutCallback
        myCheckoutApi = myCheckoutCallback!!.apiCheckoutCallBack()
        retrofitHendler = myCheckoutCallback!!.retrofitHendlerCallBack()

        // dismiss() does not return from this method, so the click handlers below are still
        // attached when the argument is missing.
        if (arguments != null) {
            if (requireArguments().getString("bankCode") != null) {
                bankCode = requireArguments().getString("bankCode")!!.toString()
            } else {
                dismiss()
            }
        } else {
            dismiss()
        }

        val ll =
            requireView().findViewById<View>(R.id.cardview_submit) as CardView
        ll.setOnClickListener {
            val bankAcNumber = requireView().findViewById<AppCompatEditText>(
                R.id.edtBankAccountNumber
            )
            var edtBankAccountNumber: String = bankAcNumber.text.toString()
            // The input is trimmed first, so whitespace-only text counts as empty. The account
            // number is checked before the date, so only the first missing field is reported.
            if (edtBankAccountNumber.trim().length == 0) {
                Prompt.showOk(
                    activity!!,
                    "Eazzy Eats Alert!",
                    "Account Number required",
                    R.string.prompt_ok_text,
                    object : Prompt.OnClickListener {
                        override fun onClick(choice: Boolean) {
                        }
                    })
            } else {
                val dob = requireView().findViewById<AppCompatTextView>(
                    R.id.tv_dob
                )
                var tv_dob: String = dob.text.toString()
                // The date text stays empty until the picker's callback fills it in.
                if (tv_dob.trim().length == 0) {
                    Prompt.showOk(
                        activity!!,
                        "Eazzy Eats Alert!",
                        "Date of birth required",
                        R.string.prompt_ok_text,
                        object : Prompt.OnClickListener {
                            override fun onClick(choice: Boolean) {
                            }
                        })
                } else {
                    addBankDetails()
                }
            }
        }

        val tvDob = requireView().findViewById<View>(R.id.tv_dob) as AppCompatTextView
        tvDob.setOnClickListener {
            // The picker opens on today's date, read from the device calendar.
            val c = Calendar.getInstance()
            val year: Int = c.get(Calendar.YEAR)
            val month: Int = c.get(Calendar.MONTH)
            val day: Int = c.get(Calendar.DAY_OF_MONTH)
            val dpd = DatePickerDialog(
                activity!!,
                R.style.CustomDatePickerDialogTheme, DatePickerDialog.OnDateSetListener
                { _, mYear, mMonth, mDay ->
                    run {
                        val tvdob = requireView().findViewById<AppCompatTextView>(R.id.tv_dob)
                        // DatePicker months are zero-based, hence the +1. Parts are not
                        // zero-padded, so 5 March 1990 becomes "1990-3-5".
                        tvdob.setText(
                            "" + mYear + "-" + (mMonth + 1) + "-" + mDay
                        )
                    }
                }, year, month, day
            )
            // Blocks future dates from being picked.
            dpd.datePicker.maxDate = System.currentTimeMillis()
            dpd.show()
            // The buttons are styled after show(), once the dialog has created them.
            dpd.getButton(DatePickerDialog.BUTTON_POSITIVE)
                .setTextColor(Color.parseColor("#64a100")) //set text color
            dpd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#64a100"))
        }


    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment's own view replaces the layout set on this dialog, and requireView() in the
        // handlers refers to that view.
        val dialog = Dialog(activity !!, R.style.DialogGeneral)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_add_bank_details)
        // Back presses and outside touches cannot close the dialog, so only the back arrow or a
        // successful submit dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        isCancelable = false

        val window = dialog.window
        if (window != null) {
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            // Dims the content behind the dialog to 35%.
            layoutParams.dimAmount = .35f
            window.attributes = layoutParams
        }
        return dialog
    }


    /**
     * Receives the trimmed account number, the bankCode argument and the date string in
     * "year-month-day" form.
     */
    interface OnItemChooseBankListener {
        fun onItemSelectBank(
            bankAccountNumber: String?, bankCode: String?, dob: String?
        )
    }

    private fun addBankDetails() {
        Log.e("bankCode", "==>" + bankCode)
        // When offline, an alert is shown and the dialog stays open so the user can retry.
        val isConnected = retrofitHendler.isConnected

        if (!isConnected) {
            Prompt.showOk(
                activity!!,
                "Eazzy Eats Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                object : Prompt.OnClickListener {
                    override fun onClick(choice: Boolean) {
                    }
                })
        } else {
            // The fields are read again here rather than reusing the values already validated in
            // the submit handler.
            if (mOnItemChooseListener != null) {
                val bankAcNumber = requireView().findViewById<AppCompatEditText>(
                    R.id.edtBankAccountNumber
                )
                var edtBankAccountNumber: String = bankAcNumber.text.toString()

                val dob = requireView().findViewById<AppCompatTextView>(
                    R.id.tv_dob
                )
                var tv_dob: String = dob.text.toString()
                mOnItemChooseListener!!.onItemSelectBank(
                    edtBankAccountNumber.trim(),
                    bankCode,
                    tv_dob.trim()
                )
            }
            // The dialog is dismissed whether or not a listener was set.
            dismiss()
        }
    }

    companion object {
        /**
         * The bundle should carry a "bankCode" string. A null bundle or a missing key makes
         * onViewCreated dismiss the dialog.
         */
        fun newInstance(bundle: Bundle?): AddBankDetailsFragment {
            val fragment = AddBankDetailsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

/*
 * Handles the fare-estimate request for MyCartFragment and turns its outcome into delivery
 * choices. Both callbacks first hide the fragment's progress loader. A successful estimate fills
 * the delivery-companies list in the fragment's bottom sheet. Picking a row writes the charge,
 * time and company back into the fragment, then calls updateView and dismisses dialogDelivery. Any
 * other answer offers a non-cancelable pickup dialog, while a network failure that was not a
 * cancellation shows an alert instead.
 */
package com.galrotix.checkout.fragment

import android.content.DialogInterface
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.galrotix.checkout.R
import com.galrotix.checkout.model.estimatefare.EstimateTfare
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import studios.codelight.smartloginlibrary.CartManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckFareCallback(private val myCartFragment: MyCartFragment) : Callback<EstimateTfare> {

    override fun onFailure(call: Call<EstimateTfare>, t: Throwable) {
        Log.e("@@@@EstimateFareError", "==>" + t.message)

        val progressBarLoader = myCartFragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.GONE

        // A cancelled call is only logged; any other failure tells the user to use pickup.
        if (call.isCanceled) {
            Log.e("TAG", "request was cancelled")
        } else {
            Common.Prompt.showOk(
                    myCartFragment.activity!!,
                    "Eazzy Eats Alert!",
                    "No delivery Service available, please use pickup",
                    R.string.prompt_ok_text
            ) { }
        }
    }

    override fun onResponse(call: Call<EstimateTfare>, response: Response<EstimateTfare>) {

        val progressBarLoader = myCartFragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.GONE

        Log.e("@@@@EstimateFare", "==>" + response.body())

        // The && short-circuits, so the body is read only for a 2xx response, and success comes
        // from the body's own flag.
        if (response.isSuccessful && response.body()!!.success) {

            // A fresh adapter is built for each response, so companies from an earlier estimate
            // are not kept.
            val adapter = GroupAdapter<GroupieViewHolder>()
            for (item in response.body()!!.response_data) {
                adapter.add(DeliveryCompanies(item.company, item.distance, item.price, item.time))
            }

            adapter.setOnItemClickListener { item, view ->
                val cartListItem = item as DeliveryCompanies
                // The fragment fields are set before updateView so the redraw uses the chosen
                // price and company.
                myCartFragment.deliveryChargeAmount = cartListItem.price.toDouble()
                myCartFragment.deliveryEstimatedTime = cartListItem.time
                val select = myCartFragment.myView.findViewById(R.id.tv_selected_delivery_company) as AppCompatTextView
                select.text = cartListItem.company
                myCartFragment.deliveryAgent = cartListItem.company
                myCartFragment.updateView()
                myCartFragment.dialogDelivery.dismiss()
            }

            // The list lives in bottomSheetWebview, not myView, so it is looked up there.
            val rvDeliveryAgencies = myCartFragment.bottomSheetWebview.findViewById(R.id.rv_delivery_companies) as RecyclerView
            rvDeliveryAgencies.adapter = adapter
        } else {
            // The promo fields are only re-enabled when the server answered successfully without a delivery service
            if (response.isSuccessful) {
                val tvPromoCheck = myCartFragment.myView.findViewById(R.id.tvApplyPromo) as AppCompatTextView
                tvPromoCheck.isEnabled = true
                val promoCod = myCartFragment.myView.findViewById(R.id.edtPromoCode) as AppCompatEditText
                promoCod.isEnabled = true
                (myCartFragment.myView.findViewById(R.id.edtPromoCode) as AppCompatEditText).setText("")
            }

            // Reached both for HTTP errors and for a 2xx body whose success flag is false.
            val activity = myCartFragment.activity
            val builder = AlertDialog.Builder(activity!!)
            builder.setTitle("Eazzy Eats Alert!")
            builder.setMessage("No delivery Service available at this time. Proceed with PickUp?")
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.setPositiveButton("Yes"){ _: DialogInterface, _: Int ->
                CartManager.saveRestaurantPreference(myCartFragment.activity!!, "PICKUP")
                myCartFragment.deliveryChargeAmount = 0.0
                val select = myCartFragment.myView.findViewById(R.id.tv_selected_delivery_company) as AppCompatTextView
                select.text = "Pickup"
                myCartFragment.updateView()
            }
            builder.setNegativeButton("No"){ _: DialogInterface, _: Int -> }
            val alertDialog = builder.create()
            // Not cancelable, so only Yes or No closes the dialog.
            alertDialog.setCancelable(false)
            alertDialog.show()
        }
    }
}

/*
 * Shows the signed-in user's delivery addresses in a list and lets the user pick one, delete one
 * or add a new one. Customer users get their list from the server through DeliveryAddressManager,
 * and every other user type gets it from DeliveryAddressStoreManager's local store. Tapping a row
 * saves it as the selected address and opens the dashboard. Deleting goes through a confirmation
 * prompt and then a remote delete by id or a local delete by type. The one address list is changed
 * in place after being handed to the adapter, and each change is followed by an adapter notify
 * call and an update of the empty-state view.
 */
package com.galrotix.dashboard

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.normelor.common.Common
import com.galrotix.mapsearch.DeliveryAddressManager
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.MapAddAddressActivity
import com.galrotix.mapsearch.MyMapSearchCallback
import com.galrotix.mapsearch.adapter.AdapterDeliveryAddress
import com.galrotix.mapsearch.api.MyMapSearchApi
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.retrofit.network.RetrofitHendler

import kotlinx.android.synthetic.main.activity_delivery_address.*

import modularization.libraries.actions.Actions

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class DeliveryAddressActivity : AppCompatActivity(), MyMapSearchCallback {

    /**
     * Request code passed to startActivityForResult when the add button opens
     * MapAddAddressActivity.
     */
    private val REQUEST_LOCATION = 521

    /**
     * Both are set in onCreate and returned by retrofitHendlerCallBack and apiMapsearchCallBack,
     * so those callbacks throw UninitializedPropertyAccessException if called before onCreate has
     * run.
     */
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myMapSearchApi: MyMapSearchApi

    /**
     * This is created once, and every refresh clears and refills the same instance instead of
     * assigning a new list, so the reference given to the adapter stays the one being changed.
     */
    lateinit var deliveryAddresses: ArrayList<Addres>
    lateinit var adapterDeliveryAddress: AdapterDeliveryAddress

    lateinit var smartUser: SmartUser
    /**
     * This is true for every user type except "CUSTOMER", and it is passed to the adapter once at
     * construction.
     */
    var isGuest = false

    /**
     * This holds the stored selected address, or a placeholder with thirteen empty fields when
     * none is stored, so the adapter always receives a non-null value.
     */
    var deliveryAddress: Addres? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delivery_address)

        retrofitHendler = RetrofitHendler.getInstance()
        myMapSearchApi = retrofitHendler.createService(MyMapSearchApi::class.java)

        img_back_toggle_menu.setImageResource(R.drawable.ic_back_button)
        img_back_toggle_menu.setOnClickListener { this@DeliveryAddressActivity.finish() }
        toolbar_title.text = getString(R.string.screen_location_share)

        deliveryAddresses = ArrayList()

        val context = this@DeliveryAddressActivity
        smartUser = UserSessionManager.getCurrentUser(context)

        // With the literal on the left, a null user type simply compares unequal and the user
        // counts as a guest.
        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
            isGuest = false
        } else {
            isGuest = true
        }

        mbtnAddDeliveryAddressChange.setOnClickListener {
            val intent = Intent(
                this@DeliveryAddressActivity,
                MapAddAddressActivity::class.java
            )
            startActivityForResult(intent, REQUEST_LOCATION)
        }

        // If the store returns null, the placeholder below is used, which keeps the !! passed to
        // the adapter from throwing.
        deliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(context)
        if(deliveryAddress == null)
            deliveryAddress = Addres("", "", "", "", "", "",
                "", "", "", "", "", "", "")

        rcvDeliveryAddress.layoutManager = LinearLayoutManager(context)

        // A "DELETE" command opens a confirmation prompt, and any other command selects the row.
        // Position indexes the shared list as it stands when the click arrives.
        adapterDeliveryAddress = AdapterDeliveryAddress(object : AdapterDeliveryAddress.MyInterface {
            override fun onCustomClick(command: String, position: Int) {
                if ("DELETE" == command) {
                    Common.Prompt.show(context, "Food App Alert!",
                        "Are you sure, you want to delete  " + deliveryAddresses[position].addressType,
                        com.galrotix.mapsearch.R.string.prompt_cancel_text,
                        com.galrotix.mapsearch.R.string.prompt_accept_text,
                        object : Common.Prompt.OnClickListener {
                            // A declined prompt does nothing. The user type is read again here
                            // instead of using isGuest.
                            override fun onClick(accept: Boolean) {
                                if (accept) {
                                    if ("CUSTOMER" == UserSessionManager.getUserType(
                                            smartUser
                                        )
                                    ) {
                                        // Customer path: the server deletes the address by id, and
                                        // the !! throws a NullPointerException if that row's id is
                                        // null.
                                        deleteAddress(
                                            position,
                                            deliveryAddresses[position].id!!
                                        )
                                    } else {
                                        // Guest path: the store deletes by addressType, and the
                                        // row at the tapped position is removed only when the
                                        // store reports success.
                                        if (DeliveryAddressStoreManager.deleteDeliveryAddressesByType(
                                                context,
                                                deliveryAddresses[position].addressType!!
                                            )
                                        ) {
                                            deliveryAddresses.removeAt(position)
                                            adapterDeliveryAddress.notifyDataSetChanged()
                                            if (deliveryAddresses.isNotEmpty()) {
                                                atvNotFound.visibility = View.GONE
                                            } else {
                                                atvNotFound.visibility = View.VISIBLE
                                            }
                                        }
                                    }
                                }
                            }
                        })
                } else {
                    // Any command other than "DELETE" persists this row as the selected address
                    // before opening the dashboard, so the selection is stored even if the
                    // dashboard is left right away.
                    DeliveryAddressStoreManager.saveSelectedDeliveryAddress(
                        context,
                        deliveryAddresses[position]
                    )
                    startActivity(Actions.openDashboardIntent(this@DeliveryAddressActivity, "user"))
                }
            }
        }, deliveryAddresses, deliveryAddress!! ,isGuest)

        rcvDeliveryAddress.adapter = adapterDeliveryAddress

        // The data source follows the same user-type test as the delete path, so a customer's rows
        // always come from the server and a guest's from the store.
        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
            fetchDeliveryAddresses()
        } else {
            val savedPickupAddresses =
                DeliveryAddressStoreManager.getSavedDeliveryAddresses(context)
            // A null or empty stored list shows the not-found view and leaves the list as created,
            // which is empty.
            if (savedPickupAddresses != null && savedPickupAddresses.isNotEmpty()) {
                atvNotFound.visibility = View.GONE
                deliveryAddresses.clear()
                deliveryAddresses.addAll(savedPickupAddresses)
                adapterDeliveryAddress.notifyDataSetChanged()
            } else {
                atvNotFound.visibility = View.VISIBLE
            }
        }
    }

    //get delivery address
    private fun fetchDeliveryAddresses() {
        // The loader stays visible until the success or failure callback hides it, and each of the
        // two callbacks hides it.
        progressBarLoader.visibility = View.VISIBLE
        DeliveryAddressManager.listAddress(
            this@DeliveryAddressActivity,
            smartUser.userId,
            "CUSTOMER",
            object : DeliveryAddressManager.ListAddressCallback {
                override fun success(
                    address: List<Addres>,
                    message: String
                ) {
                    progressBarLoader.visibility = View.GONE
                    // An empty server result still clears the list, so rows from an earlier load
                    // do not remain on screen.
                    if (address.isNotEmpty()) {
                        atvNotFound.visibility = View.GONE
                        deliveryAddresses.clear()
                        deliveryAddresses.addAll(address)
                        adapterDeliveryAddress.notifyDataSetChanged()
                    } else {
                        atvNotFound.visibility = View.VISIBLE
                        deliveryAddresses.clear()
                        adapterDeliveryAddress.notifyDataSetChanged()
                    }
                }

                // On failure the current list is kept unchanged, and the OK prompt does nothing
                // when dismissed.
                override fun failure(error: String) {
                    progressBarLoader.visibility = View.GONE
                    Common.Prompt.showOk(
                        this@DeliveryAddressActivity, "Food App Alert!",
                        error,
                        com.galrotix.mapsearch.R.string.prompt_ok_text,
                        object : Common.Prompt.OnClickListener {
                            override fun onClick(accept: Boolean) {

                            }
                        })
                }
            })
    }

    interface ItemClickInterfaces {
        fun itemClick(type: String, id: String)
    }

    /**
     * The server deletes the address by user id and address id with the "CUSTOMER" type. The local
     * list is updated only in the success callback.
     */
    fun deleteAddress(position: Int, addressId: String) {
        progressBarLoader.visibility = View.VISIBLE
        DeliveryAddressManager.deleteAddress(this,
            smartUser.userId,
            addressId,
            "CUSTOMER",
            object : DeliveryAddressManager.DeleteAddressCallback {
                override fun success(message: String) {
                    progressBarLoader.visibility = View.GONE
                    // The row is located again by id, since the list may have changed since
                    // delete was tapped.
                    val index = deliveryAddresses.indexOfFirst { it.id == addressId }
                    // An index of -1 means the id is no longer in the list, so nothing is removed
                    // but the toast and empty-state check still run.
                    if (index >= 0) {
                        deliveryAddresses.removeAt(index)
                        // Only the removed row is announced here, unlike the guest path, which
                        // notifies a full data set change.
                        adapterDeliveryAddress.notifyItemRemoved(index)
                    }
                    Common.MyToast.show(this@DeliveryAddressActivity, message)
                    // The empty state is checked again after the removal, so deleting the last
                    // address shows the not-found view.
                    if (deliveryAddresses.isNotEmpty()) {
                        atvNotFound.visibility = View.GONE
                    } else {
                        atvNotFound.visibility = View.VISIBLE
                    }
                }

                override fun failure(error: String) {
                    progressBarLoader.visibility = View.GONE
                    Common.Prompt.showOk(
                        this@DeliveryAddressActivity, "Food App Alert!",
                        error,
                        com.galrotix.mapsearch.R.string.prompt_ok_text,
                        object : Common.Prompt.OnClickListener {
                            override fun onClick(accept: Boolean) {

                            }
                        })
                }
            })
    }

    override fun myMapsearchCallback(command: Int, value: String) {
        TODO("Not yet implemented")
    }

    /**
     * Returns the service created in onCreate from the shared RetrofitHendler instance.
     */
    override fun apiMapsearchCallBack(): MyMapSearchApi {
        return myMapSearchApi
    }

    override fun retrofitHendlerCallBack(): RetrofitHendler {
        return retrofitHendler
    }
}

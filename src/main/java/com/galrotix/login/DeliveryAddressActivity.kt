/*
 * Shows the signed-in user's delivery addresses in a list and lets the user pick one, delete one
 * or open the map screen to add one. onCreate builds the Retrofit service, reads the session user
 * and sets its token, then wires the adapter to the deliveryAddresses list before loading that
 * list. A CUSTOMER user's addresses are listed and deleted through DeliveryAddressManager, while
 * any other user type reads and deletes them in DeliveryAddressStoreManager's local store. Each
 * load or delete edits deliveryAddresses in place, notifies the adapter and shows or hides
 * atvNotFound depending on whether the list is empty.
 */
package com.galrotix.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.galrotix.mapsearch.DeliveryAddressManager
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.MapAddAddressActivity
import com.galrotix.mapsearch.MyMapSearchCallback
import com.galrotix.mapsearch.adapter.AdapterDeliveryAddress
import com.galrotix.mapsearch.api.MyMapSearchApi
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.retrofit.network.RetrofitHendler

import modularization.libraries.actions.Actions

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class DeliveryAddressActivity : AppCompatActivity(), MyMapSearchCallback {
    /**
     * Request code passed when the add-address map screen is launched, so its result can be told
     * apart from other activity results.
     */
    private val REQUEST_LOCATION = 521

    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myMapSearchApi: MyMapSearchApi
    lateinit var adapterDeliveryAddress: AdapterDeliveryAddress
    lateinit var smartUser: SmartUser
    /**
     * True for any user type other than CUSTOMER; it is set once in onCreate and passed to the
     * adapter.
     */
    var isGuest: Boolean = false


    /**
     * Selected address handed to the adapter; it is read from the store in onCreate and is
     * non-null by the time the adapter is built.
     */
    var deliveryAddress: Addres? = null;
    /**
     * Rows behind the list; they are filled, cleared and trimmed in place and never reassigned
     * after onCreate, and the adapter is notified after each change.
     */
    lateinit var deliveryAddresses: ArrayList<Addres>;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_delivery_address)

        // The service is created first because apiMapsearchCallBack and retrofitHendlerCallBack
        // return these lateinit fields and would throw if called before this point.
        retrofitHendler = RetrofitHendler.getInstance()
        myMapSearchApi = retrofitHendler.createService(MyMapSearchApi::class.java)

        findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.screen_location_share)

        deliveryAddresses = ArrayList();

        // The !! makes a signed-in session a precondition: with no current user, onCreate throws
        // here.
        smartUser = UserSessionManager.getCurrentUser(this)!!
        // The token is set before any load or delete below is started.
        retrofitHendler.setToken(smartUser.authToken)

        isGuest = UserSessionManager.getUserType(smartUser) != "CUSTOMER"

        findViewById<AppCompatTextView>(R.id.mbtnAddDeliveryAddressChange).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent(this@DeliveryAddressActivity, MapAddAddressActivity::class.java)
                startActivityForResult(i, REQUEST_LOCATION)

            }

        })

        deliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(this)
        if (deliveryAddress == null) {
            // When nothing is stored, an Addres with every field empty is used, so the
            // deliveryAddress!! passed to the adapter cannot throw.
            deliveryAddress = Addres("", "", "", "", "", "", "", "", "", "", "", "", "")
        }
        val rcvDeliveryAddress = findViewById<RecyclerView>(R.id.rcvDeliveryAddress)
        val llm = LinearLayoutManager(this)
        rcvDeliveryAddress.layoutManager = llm

        adapterDeliveryAddress = AdapterDeliveryAddress(object : AdapterDeliveryAddress.MyInterface {
            override fun onCustomClick(command: String, position: Int) {
                // Any command other than DELETE is treated as choosing that row.
                if ("DELETE".equals(command)) {
                    Common.Prompt.show(this@DeliveryAddressActivity, "Tasty Orders Alert!", "Are you sure, you want to delete  " + deliveryAddresses.get(position).addressType,
                        com.galrotix.mapsearch.R.string.prompt_cancel_text, com.galrotix.mapsearch.R.string.prompt_accept_text,
                        object : Common.Prompt.OnClickListener {
                            override fun onClick(accept: Boolean) {
                                if (accept) {

                                    val userType = UserSessionManager.getUserType(smartUser)
                                    if ("CUSTOMER" == userType) {

                                        // Server path: the delete goes by id, and the !! throws if
                                        // that row has no id.
                                        deleteAddress(position, deliveryAddresses.get(position).id!!)

                                    } else {
                                        // Local path: the store deletes by addressType, while the
                                        // in-memory row is removed by the position captured at
                                        // click time. Example: with three rows, deleting position
                                        // 2 leaves two rows and atvNotFound stays hidden; deleting
                                        // the only row empties the list and shows atvNotFound.
                                        val isDeleteSuccess = DeliveryAddressStoreManager.deleteDeliveryAddressesByType(this@DeliveryAddressActivity, deliveryAddresses.get(position).addressType)
                                        if (isDeleteSuccess) {
                                            deliveryAddresses.removeAt(position)
                                            adapterDeliveryAddress.notifyDataSetChanged();
                                            if (!deliveryAddresses.isEmpty()) {
                                                findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.GONE
                                            } else {
                                                findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.VISIBLE
                                            }
                                        }
                                    }

                                }

                            }
                        })
                } else {
                    // The chosen row is saved as the selected address before the dashboard is
                    // started; this activity is not finished here.
                    DeliveryAddressStoreManager.saveSelectedDeliveryAddress(this@DeliveryAddressActivity, deliveryAddresses.get(position))
                    startActivity(Actions.openDashboardIntent(this@DeliveryAddressActivity, "user"))
                }

            }

        }, deliveryAddresses, deliveryAddress!!, isGuest)

        rcvDeliveryAddress.adapter = adapterDeliveryAddress

        // Uses the same CUSTOMER test as isGuest: customers load from the server, and every other
        // user type loads from the local store.
        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {

            fetchDeliveryAddresses()

        } else {

            val savedDeliveryAddresses = DeliveryAddressStoreManager.getSavedDeliveryAddresses(this)
            // A null or empty store result leaves the list empty and shows atvNotFound.
            if ((savedDeliveryAddresses != null) && (!savedDeliveryAddresses.isEmpty())) {
                findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.GONE
                deliveryAddresses.clear()
                deliveryAddresses.addAll(savedDeliveryAddresses)
                adapterDeliveryAddress.notifyDataSetChanged()
            } else {

                findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.VISIBLE

            }

        }


    }

    private fun fetchDeliveryAddresses() {

        // The loader is shown here and hidden in both success and failure, so every outcome clears
        // it.
        findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        DeliveryAddressManager.listAddress(this,
            smartUser.userId, "CUSTOMER",
            object : DeliveryAddressManager.ListAddressCallback {
                override fun success(address: List<Addres>, message: String) {
                    findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    // An empty reply still clears the list, so rows from an earlier load do not
                    // remain.
                    if (!address.isEmpty()) {
                        findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.GONE
                        deliveryAddresses.clear()
                        deliveryAddresses.addAll(address)
                        adapterDeliveryAddress.notifyDataSetChanged()
                    } else {
                        findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.VISIBLE
                        deliveryAddresses.clear()
                        adapterDeliveryAddress.notifyDataSetChanged()
                    }

                }

                override fun failure(error: String) {
                    findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    // On failure the list is left unchanged; only the error text is shown, with a
                    // single button whose click does nothing further.
                    Common.Prompt.showOk(this@DeliveryAddressActivity, "Tasty Orders Alert!", error,
                        com.galrotix.mapsearch.R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                            override fun onClick(accept: Boolean) {}

                        });

                }

            })
    }

    /**
     * Deletes the address with addressId on the server for a CUSTOMER user, then removes the
     * matching row from the list and updates atvNotFound.
     */
    fun deleteAddress(position: Int, addressId: String) {

        findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        DeliveryAddressManager.deleteAddress(this,
            smartUser.userId, addressId, "CUSTOMER",
            object : DeliveryAddressManager.DeleteAddressCallback {
                override fun success(message: String) {
                    findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    // The row is located again by id, since the list may have changed since
                    // delete was tapped.
                    val index = deliveryAddresses.indexOfFirst { it.id == addressId }
                    if (index >= 0) {
                        deliveryAddresses.removeAt(index)
                        // Example: if a refetch moved the deleted address to index 0, row 0 is
                        // removed and notifyItemRemoved(0) tells the adapter, whatever position
                        // was tapped.
                        adapterDeliveryAddress.notifyItemRemoved(index)
                    }
                    Common.MyToast.show(this@DeliveryAddressActivity, message)
                    if (!deliveryAddresses.isEmpty()) {
                        findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.GONE
                    } else {
                        findViewById<AppCompatTextView>(R.id.atvNotFound).visibility = View.VISIBLE
                    }
                }

                // A failed server delete leaves the row in the list and only shows the error.
                override fun failure(error: String) {
                    findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    Common.Prompt.showOk(this@DeliveryAddressActivity, "Tasty Orders Alert!", error,
                        com.galrotix.mapsearch.R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                            override fun onClick(accept: Boolean) {}

                        });

                }
            })
    }


    interface ItemClickInterfaces {
        fun itemClick(id: String, value: String)

    }

    //Interface
    override fun myMapsearchCallback(command: Int, value: String) {
        TODO("Not yet implemented")
    }

    /**
     * Returns the service built in onCreate to the map-search code; calling this before onCreate
     * throws because the field is lateinit.
     */
    override fun apiMapsearchCallBack(): MyMapSearchApi {
        return myMapSearchApi;
    }

    /**
     * Returns the shared RetrofitHendler whose token was set in onCreate; it has the same lateinit
     * precondition as apiMapsearchCallBack.
     */
    override fun retrofitHendlerCallBack(): RetrofitHendler {
        return retrofitHendler;
    }
}

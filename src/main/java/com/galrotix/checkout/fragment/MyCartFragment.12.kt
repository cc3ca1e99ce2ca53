package com.galrotix.checkout.fragment

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.galrotix.checkout.model.deliverycompanies.DeliveryCompanyModel
import com.galrotix.checkout.model.venderdetail.VendorTime
import com.galrotix.checkout.model.webviewmodel.WebViewModel
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.common.singleliveevent.SingleEventViewModel
import com.github.galnotro.retrofit.network.RetrofitHendler

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

class MyCartFragment : Fragment(), FragmentBackCallback {


    //region Fields
    lateinit var myView: View
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var smartUser: SmartUser
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var cartRestaurant: CartRestaurant
    private var subTotalAmount = 0.0
    private var finalAmount = 0.0
    private var finalDeliveryChargeAmount = 0.0
    private var totalDiscount = 0.0
    private var deliveryAddress: Addres? = null
    var latitude = ""
    var longitude = ""
    private var vendorlat = ""
    private var vendorlong = ""
    private var deliveryAgent = ""
    private var vendoraddress = ""
    private var estimatedDeliveryTime = ""
    private var foodReadyTime = ""
    private var deliveryTime = ""
    private var callDeliveryCompanies: Call<DeliveryCompanyModel>? = null
    private var callPreOrder: Call<WebViewModel>? = null
    /**
     * Created on first access and scoped to this fragment.
     */
    private val singleEventViewModel: SingleEventViewModel by lazy {
        ViewModelProvider(this).get(SingleEventViewModel::class.java)
    }
    //endregion

    // true when the vendor is treated as closed at the current device time
    fun isCLoseOrNotClose(vender: com.galrotix.checkout.model.venderdetail.ResponseData): Boolean {
        // A missing or empty schedule counts as closed.
        if (vender.vendorTime == null || vender.vendorTime.size <= 0) return true
        val locatedIndexTime = getToday(vender.vendorTime)
        Log.e("@@@@locatedIndexTime", "==>" + locatedIndexTime)
        // No schedule entry for today also counts as closed.
        if (locatedIndexTime == -1) return true
        val vendorTime = vender.vendorTime[locatedIndexTime]
        var openTIME = twelveTo24HorChange(vendorTime.openTime)
        var closeTIME = twelveTo24HorChange(vendorTime.closeTime)
        Log.e("@@@@openTIME12", "==>" + vendorTime.openTime)
        Log.e("@@@@closeTIME12", "==>" + vendorTime.closeTime)
        // Vendor times must read "hh:mm AM" with one space, or the [1] index throws
        // IndexOutOfBoundsException. The first part is the clock value and the second is the
        // marker.
        var vendorOpenTimeAmOrPm = vendorTime.openTime.split(" ")[1]
        var vendorCloseTimeAmOrPm = vendorTime.closeTime.split(" ")[1]
        var vendorOpenAmOrPmValue = vendorTime.openTime.split(" ")[0]
        var vendorCloseAmOrPmValue = vendorTime.closeTime.split(" ")[0]
        Log.e("@vendorOpenTimeAmOrPm", "==>" + vendorOpenTimeAmOrPm)
        Log.e("@vendorCloseTimeAmOrPm", "==>" + vendorCloseTimeAmOrPm)
        Log.e("@vendorOpenAmOrPmValue", "==>" + vendorOpenAmOrPmValue)
        Log.e("@vendorCloseAmOrPmValue", "==>" + vendorCloseAmOrPmValue)
        Log.e("@@@@openTIME24", "==>" + openTIME)
        Log.e("@@@@closeTIME24", "==>" + closeTIME)
        var deviceTimeAmOrPm = ""
        var deviceTimeAmOrPmValue = ""
        // The marker text comes from the default locale. For example, "09:15 PM" splits into
        // "09:15" and "PM".
        val df = SimpleDateFormat("hh:mm aa")
        val date = df.format(Calendar.getInstance().time)
        var deviceTime = date
        deviceTimeAmOrPm = deviceTime.split(" ")[1]
        deviceTimeAmOrPmValue = deviceTime.split(" ")[0]
        Log.e("@deviceTimeAmOrPm", "==>" + deviceTimeAmOrPm)
        Log.e("@deviceTimeAmOrPmValue", "==>" + deviceTimeAmOrPmValue)

        // Both times are in the morning. A device time in the afternoon is reported open.
        // Otherwise the zero-padded "hh:mm" strings are compared as text.
        if (vendorOpenTimeAmOrPm.equals("am", ignoreCase = true)
                && vendorCloseTimeAmOrPm.equals("am", ignoreCase = true)) {
            return if (deviceTimeAmOrPm.equals("pm", ignoreCase = true)) false
            else deviceTimeAmOrPmValue.compareTo(vendorCloseAmOrPmValue) >= 0 || deviceTimeAmOrPmValue.compareTo(vendorOpenAmOrPmValue) <= 0
        } else if (vendorOpenTimeAmOrPm.equals("pm", ignoreCase = true)
                && vendorCloseTimeAmOrPm.equals("pm", ignoreCase = true)) {
            return if (deviceTimeAmOrPm.equals("am", ignoreCase = true)) false
            else deviceTimeAmOrPmValue.compareTo(vendorCloseAmOrPmValue) >= 0 || deviceTimeAmOrPmValue.compareTo(vendorOpenAmOrPmValue) <= 0
        } else if (vendorOpenTimeAmOrPm.equals("am", ignoreCase = true)
                && vendorCloseTimeAmOrPm.equals("pm", ignoreCase = true)) {
            // Opening in the morning and closing in the afternoon is compared as 24-hour integers.
            // For example, 09:30 AM to 10:00 PM becomes 09:30 to 22:00. At 14:05, hour 14 lies in
            // [10, 22), so the vendor is open. At 09:45 the minute 45 is not below 30, so it is
            // open. At 22:00 it is still open. At 23:10 it is closed.
            val df = SimpleDateFormat("HH:mm")
            val date = df.format(Calendar.getInstance().time)
            Log.e("@@@@timeCurrent12", "==>" + deviceTime)
            deviceTime = date
            Log.e("@@@@timeCurrent24", "==>" + deviceTime)
            val t1 = deviceTime.split(":").toTypedArray()
            val hour1 = Integer.valueOf(t1[0])
            val min1 = Integer.valueOf(t1[1])
            val o1 = openTIME.split(":").toTypedArray()
            val hourO = Integer.valueOf(o1[0])
            val minO = Integer.valueOf(o1[1])
            val c1 = closeTIME.split(":").toTypedArray()
            val hourC = Integer.valueOf(c1[0])
            val minC = Integer.valueOf(c1[1])
            // hourO + 1 leaves the opening hour itself to the minute check in the next branch.
            return if (hour1 >= hourO + 1 && hour1 < hourC) false else if (hour1 == hourO) {
                min1 < minO
            } else {
                !(hour1 == hourC && min1 <= minC)
            }
        } else {
            // Any other marker pair is open only when the device value sorts strictly between the
            // open and close values.
            return !(deviceTimeAmOrPmValue.compareTo(vendorCloseAmOrPmValue) < 0 && deviceTimeAmOrPmValue.compareTo(vendorOpenAmOrPmValue) > 0)
        }
    }

    /**
     * Returns the index of the first entry whose day occurs within today's full weekday name, or
     * -1. The name is in the default locale, so "Mon" matches "Monday".
     */
    private fun getToday(vendorTimes: ArrayList<VendorTime>): Int {
        val dayFormat = SimpleDateFormat("EEEE")
        val today = dayFormat.format(Date())
        Log.e("@@@@currentDay", "==>" + today)
        var index = -1
        var x = 0

        for (days in vendorTimes) {
            if (today.contains(days.day)) {
                index = x
                break
            }
            x++
        }

        return index
    }

    /**
     * Converts "02:30 PM" into "14:30". If parsing fails, output stays null and the !! throws
     * NullPointerException.
     */
    fun twelveTo24HorChange(input: String): String {
        val inFormat = SimpleDateFormat("hh:mm aa")
        val outFormat = SimpleDateFormat("HH:mm")
        var output: String? = null
        try {
            val date = inFormat.parse(input)
            output = outFormat.format(date)
            println(output)
        } catch (ex: ParseException) {
            ex.printStackTrace()
        }
        return output!!
    }

    fun getDeliverayCompaniesMain() {
        // When offline, the user is prompted and no request is made.
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snackly Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // deliveryAddress must be set before this call, or the !! throws.
        callDeliveryCompanies = myCheckoutApi.getDeliverayCompanies(
                smartUser.userId, vendorlat, vendorlong,
                latitude, longitude, vendoraddress,
                deliveryAddress!!.fullAddress
        )
        // Both outcomes only hide the loader. The response body is not read.
        callDeliveryCompanies?.enqueue(object : Callback<DeliveryCompanyModel> {
            override fun onFailure(call: Call<DeliveryCompanyModel>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
            }

            override fun onResponse(call: Call<DeliveryCompanyModel>, response: Response<DeliveryCompanyModel>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
            }
        })
    }

    /**
     * The try only covers exceptions thrown before enqueue returns, such as a null
     * deliveryAddress. Those are shown as a prompt. Callbacks run later, outside it.
     */
    fun prePostOrder(userId:String, email:String){
        try {
        Log.e("deliveryPreference",cartRestaurant.deliveryPreference)
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                    activity!!,
                    "Snackly Alert!",
                    resources.getString(R.string.no_internet),
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
            return
        }

        // A delivery agent is required only when the saved preference is "DELIVERY". The request
        // itself sends cartRestaurant.deliveryPreference.
        if (CartManager.getSavedRestaurantPreference(activity!!)=="DELIVERY"){
            if (deliveryAgent == "") {
                Common.Prompt.showOk(
                        activity!!,
                        "Snackly Alert!",
                        "Please select a delivery agent",
                        R.string.prompt_ok_text,
                        Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
                return
            }
        }

        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        val cartJson = CartManager.getSavedCartJson()
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
        // Amounts are sent as Double strings, so 1500.0 is sent as "1500.0". finalAmount and the
        // address coordinates are each passed twice.
        callPreOrder = myCheckoutApi.prePostOrder(userId,"ANDROID",
                cartRestaurant.venderID, deliveryAddress!!.houseNo,
        deliveryAddress!!.countryCode,deliveryAddress!!.phone.toString(),
        deliveryAddress!!.landMark,deliveryAddress!!.addressType,
        deliveryAddress!!.fullAddress, deliveryAddress!!.latitude,
        deliveryAddress!!.longitude,"CUSTOMER",cartRestaurant.deliveryPreference,
        "WEBVIEW","NORMAL",subTotalAmount.toString(),finalAmount.toString(),
        finalDeliveryChargeAmount.toString(),totalDiscount.toString(),
        finalAmount.toString(),"",estimatedDeliveryTime,foodReadyTime,deliveryTime,email,cartJson,deliveryAddress!!.latitude,deliveryAddress!!.longitude,"","",deliveryAgent)


        callPreOrder?.enqueue(object : retrofit2.Callback<WebViewModel> {
            override fun onFailure(call: Call<WebViewModel>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // A cancelled call also ends here and is only logged.
                if (call.isCanceled) {
                    Log.e("@@@TAG", "request was cancelled")
                }
            }

            override fun onResponse(call: Call<WebViewModel>, response: Response<WebViewModel>) {
                if (response.isSuccessful) {
                    // A successful response with an empty body throws at this !!.
                    if (response.body()!!.success) {
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        btmSheet = PaystackBottomFragment()
                        var bundle =  Bundle()
                        bundle.putString("authorization_url",response.body()!!.response_data.authorization_url.toString())
                        btmSheet.arguments = bundle
                        // The payment sheet can only be closed from inside it.
                        btmSheet.isCancelable = false
                        // If the fragment is detached, the callback returns without showing the
                        // sheet. The loader is already hidden at that point.
                        btmSheet.show(fragmentManager ?: return, "TAG")

                    } else {
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                        Common.Prompt.showOk(
                                activity!!,
                                "Snackly Alert!",
                                response.body()!!.message,
                                R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
                        )
                    }
                }else{
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                    Common.Prompt.showOk(
                            activity!!,
                            "Snackly Alert!",
                            response.message(),
                            R.string.prompt_ok_text,
                            Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
                    )
                }
            }

        })

        }catch (e:Exception){
            Common.Prompt.showOk(
                    activity!!,
                    "Snackly Alert!",
                    e.toString(),
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener { dialog, _ -> dialog.dismiss() }
            )
        }
    }

}

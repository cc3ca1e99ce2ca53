/*
 * Shows one vendor's page: its header, today's open or closed state, a horizontal strip of
 * categories and a vertical list of menu items, all filled from one vendorDetails request.
 * onViewCreated sends the first request once a selected delivery address with a full address
 * supplies coordinates. Choosing a sort option or tapping a category sends the request again with
 * the current categoryID, sortValue and coordinates. Each response refills the shared lists in
 * place, stores the restaurant, recomputes the opening state and sets clearCartIfOtherVenderID.
 * Pausing, pressing back and clicking an item save the cart, and saveRestaurant may also save a
 * CartRestaurant summary.
 */
package com.galrotix.dashboard.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.normelor.common.callback.FragmentBackCallback
import com.normelor.common.util.ImageUtil
import com.galrotix.dashboard.R
import com.galrotix.dashboard.adapter.VenderDetailCategoryAdapter
import com.galrotix.dashboard.adapter.VenderMenuItemAdapter
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.model.venderdetail.Data
import com.galrotix.dashboard.model.venderdetail.Item
import com.galrotix.dashboard.model.venderdetail.Restaurant
import com.galrotix.dashboard.model.venderdetail.VenderDetail
import com.galrotix.dashboard.model.venderdetail.VendorTime
import com.galrotix.dashboard.util.ItemHorizontalDecoration
import com.galrotix.dashboard.util.ItemVerticalDecoration
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.github.galnotro.retrofit.network.RetrofitHendler
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.users.SmartUser

class VenderDetailFragment : Fragment(), FragmentBackCallback {
    lateinit var myView: View
    lateinit var myDashboardCallback: MyDashboardCallback
    lateinit var myDashboardApi: DashboardApi
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var venderCategoryTypeAdapter: VenderDetailCategoryAdapter
    lateinit var venderMenuItemAdapter: VenderMenuItemAdapter
    /**
     * Read from the "venderID" argument in onViewCreated. When it is null, the request and the
     * saved CartRestaurant use "" instead.
     */
    var venderID: String? = null
    /**
     * The three lists below are created once in onCreateView. categories and vendorItems are
     * passed to the adapters when those are built. Each response clears and refills the same list
     * objects rather than assigning new ones.
     */
    lateinit var categories: ArrayList<Data>
    lateinit var vendorTime: ArrayList<VendorTime>
    lateinit var vendorItems: ArrayList<Item>
    /**
     * Stays null until the first successful response. The menu adapter is built with this null
     * value in onViewCreated and receives the loaded value after each response. setVenderDetail
     * writes restaurantClose into it.
     */
    var restaurant: Restaurant? = null
    lateinit var smartUser: SmartUser
    /**
     * Holds only the most recent request, so onStop cancels that one and onStart checks only that
     * one.
     */
    var callVendorDetails: Call<VenderDetail>? = null
    /**
     * Set after each response. It is true only when a restaurant is saved with the cart, that
     * restaurant's id differs from venderID, and the saved cart JSON is not empty. While it is
     * true, saveRestaurant leaves the saved restaurant untouched.
     */
    var clearCartIfOtherVenderID: Boolean = false
    /**
     * "" means recently added. The other values are PRICE_ASC, PRICE_DESC, POPULARITY and
     * DISCOUNT. The value is kept so that category taps and the reload in onStart reuse the last
     * choice.
     */
    var sortValue: String = ""
    var deliveryPreference: String = ""
    var restaurantHeader: String = ""
    /**
     * Starts at "1" and is replaced by the id of a tapped category. It is sent with every request,
     * handed to each new category adapter and stored in the saved CartRestaurant.
     */
    var categoryID: String = "1"
    /**
     * Both stay empty until a selected address is found. Category taps are ignored while either
     * one is empty.
     */
    var latitude: String = ""
    var longitude: String = ""

    /**
     * The back callback is created enabled. It therefore takes over back presses while the
     * fragment is active and has to navigate up itself after saving.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                CartManager.saveUserCart(activity!!)
                saveRestaurant()
                findNavController().navigateUp()
            }
        }

        // Passing the fragment as the lifecycle owner means the dispatcher uses this callback only
        // while the fragment is started and drops it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onPause() {
        // Uses the same save path as command 1, so the cart is also kept when the screen is left
        // without a back press.
        fragmentBackCallback(1, "save")
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
        // Details cancelled in onStop are requested again when the screen returns.
        if (callVendorDetails?.isCanceled == true) venderDetail(sortValue)
    }

    override fun onStop() {
        // Retrofit reports a cancelled call through onFailure with isCanceled true. The failure
        // handler then only logs, and onStart can tell that this request must be sent again.
        callVendorDetails?.cancel()
        super.onStop()
    }

    /**
     * The host activity must implement MyDashboardCallback, or the cast below throws. The three
     * lists are created here, before onViewCreated builds the adapters that receive them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        myView = inflater.inflate(R.layout.fragment_vender_detail, container, false)
        myDashboardCallback = activity!! as MyDashboardCallback
        restaurantHeader = CartManager.getRestaurantHeader(activity!!)
        // These are numeric commands to the host activity, which decides what each one does.
        // Commands 1 and 2 carry the saved restaurant header, and commands 3 and 8 carry a text
        // value.
        myDashboardCallback.myDashboardCallback(1, restaurantHeader)
        myDashboardCallback.myDashboardCallback(2, restaurantHeader)
        myDashboardCallback.myDashboardCallback(3, "Gone the place order view")
        myDashboardCallback.myDashboardCallback(8, "Show vendor details sort")
        // The API and the connection checker come from the host and are used by every venderDetail
        // call.
        myDashboardApi = myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler = myDashboardCallback.retrofitHendlerCallBack()
        // Provides the user id and user type sent with every request.
        smartUser = UserSessionManager.getCurrentUser(activity)
        categories = ArrayList()
        vendorItems = ArrayList()
        vendorTime = ArrayList()
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle: Bundle? = arguments
        venderID = bundle?.getString("venderID")
        Log.e("@@@@venderID", "==>" + venderID)
        // Read once per view. It is copied into the CartRestaurant that saveRestaurant builds.
        deliveryPreference = CartManager.getSavedRestaurantPreference(activity!!)

        // Nested scrolling is turned off on both lists, and neither list is marked fixed size.
        myView.findViewById<RecyclerView>(R.id.rclvItemCategory).isNestedScrollingEnabled = false
        myView.findViewById<RecyclerView>(R.id.rclvItemCategory).setHasFixedSize(false)
        myView.findViewById<RecyclerView>(R.id.rclvItem).isNestedScrollingEnabled = false
        myView.findViewById<RecyclerView>(R.id.rclvItem).setHasFixedSize(false)
        myView.findViewById<RecyclerView>(R.id.rclvItemCategory).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        myView.findViewById<RecyclerView>(R.id.rclvItemCategory).addItemDecoration(ItemHorizontalDecoration(context!!,
            R.dimen.item_category_offset))
        myView.findViewById<RecyclerView>(R.id.rclvItem).layoutManager = LinearLayoutManager(activity)
        myView.findViewById<RecyclerView>(R.id.rclvItem).addItemDecoration(context!!.let {
            ItemVerticalDecoration(it,
                R.dimen.item_vender_offset)
        })
        // Built with restaurant still null and the empty vendorItems list. The response handler
        // later fills both in. An item click refreshes the list, saves the cart and restaurant,
        // and sends command 3 with the screen's title string.
        venderMenuItemAdapter = VenderMenuItemAdapter(activity!!, this, restaurant,
            object : VenderMenuItemAdapter.MyInterface {
                override fun onCustomClick(position: Int) {
                    venderMenuItemAdapter.notifyDataSetChanged()
                    fragmentBackCallback(1, "save")
                    myDashboardCallback.myDashboardCallback(3, getString(R.string.screen_vender_detail))
                }

                override fun onLoadMore() {
                }
            }, vendorItems)
        myView.findViewById<RecyclerView>(R.id.rclvItem).adapter = venderMenuItemAdapter
        // Both taps pass the current restaurant. It may still be null if no response has arrived
        // yet.
        view.findViewById<LinearLayoutCompat>(R.id.linLocationOnMap).setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable("restaurant", restaurant)
            findNavController().navigate(R.id.RestaurantOnMapFragment, bundle)
        }
        view.findViewById<LinearLayoutCompat>(R.id.linRatingBar).setOnClickListener {
            val bundle = Bundle()
            bundle.putParcelable("restaurant", restaurant)
            bundle.putString("venderID", venderID!!)
            findNavController().navigate(R.id.RestaurantReviewsFragment, bundle)
        }

        // The coordinates come only from the selected address. Without an address that has a
        // non-empty full address, no request is made. Pressing OK on the prompt triggers a back
        // press, which runs the callback from onCreate: save, then navigate up.
        val addres: Addres? = DeliveryAddressStoreManager.getSelectedDeliveryAddress(
                activity!!)
        if (addres != null && !addres.fullAddress.isNullOrEmpty()) {
            latitude = addres.latitude
            longitude = addres.longitude
            venderDetail(sortValue)
        } else {
            Common.Prompt.showOk(activity!!, "Tasty Bites Alert!",
                    "Please select address address", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(b: Boolean?) {
                    activity!!.onBackPressed()
                }
            })
        }

        // Each popup choice sets sortValue and reloads. Choices are matched by their exact English
        // title, so a title that matches none of the five leaves sortValue unchanged and sends
        // nothing.
        myView.findViewById<LinearLayoutCompat>(R.id.ll_sort_menu_items).setOnClickListener {
            val popup = PopupMenu(activity!!, it)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.popup_vendor_details_sort, popup.menu)
            popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem?): Boolean {
                    if(item!!.title == "Sort by Recently Added"){
                        sortValue = ""
                        venderDetail(sortValue) }
                    else if(item!!.title == "Sort by Price ascending"){
                        sortValue = "PRICE_ASC"
                        venderDetail(sortValue) }
                    else if(item!!.title == "Sort by Price descending"){
                        sortValue = "PRICE_DESC"
                        venderDetail(sortValue) }
                    else if(item!!.title == "Sort by Popularity"){
                        sortValue = "POPULARITY"
                        venderDetail(sortValue) }
                    else if(item!!.title == "Sort by Discount"){
                        sortValue = "DISCOUNT"
                        venderDetail(sortValue) }
                    // Returning true marks the click as handled, even when no title matched.
                    return true
                }
            })
            popup.show()
        }
    }

    /**
     * Called after each successful response, once restaurant and vendorTime are up to date. It
     * fills the header and decides restaurantClose together with the "Open: open-close" or
     * "Closed" text. The rating line throws if restaurant or its rating is null.
     */
    fun setVenderDetail() {
        ImageUtil.loadRectangleCenterCropImage(restaurant?.banner, activity!!,
            myView.findViewById(R.id.imgBanner1))
        ImageUtil.loadRestaurantLogoSquire(restaurant?.logo, activity!!,
            10, myView.findViewById(R.id.imgVenderLogo))
        myView.findViewById<TextView>(R.id.tvVenderName).text = restaurant?.name
        myView.findViewById<TextView>(R.id.tvDistanceAway).text = restaurant?.distance
        myView.findViewById<AppCompatRatingBar>(R.id.ratingBar).rating = restaurant?.rating!!

        // With no time entries, or no entry for today, the vendor is shown as closed.
        if (vendorTime.size > 0) {
            val locatedIndexTime = getToday(vendorTime)
            Log.e("@@@@locatedIndexTime", "==>" + locatedIndexTime)
            if (locatedIndexTime != -1) {
                // Converts to 24-hour text, for example "09:30 PM" becomes "21:30". Any other form
                // makes twelveTo24HorChange throw.
                val vendorOpenTime =
                    twelveTo24HorChange(vendorTime.get(locatedIndexTime).openTime)//12 hour (:) change to 24 hour
                val vendorCloseTime =
                    twelveTo24HorChange(vendorTime.get(locatedIndexTime).closeTime)//12 hour (:) change to 24 hour
                Log.e("@@@@openTIME12", "==>" + vendorTime.get(locatedIndexTime).openTime)
                Log.e("@@@@closeTIME12", "==>" + vendorTime.get(locatedIndexTime).closeTime)
                // Splitting at the space gives two halves, for example "09:30 PM" becomes "09:30"
                // and "PM". The time must contain a space, or get(1) throws.
                val vendorOpenTimeAmOrPm = vendorTime.get(locatedIndexTime).openTime.split(" ")
                    .get(1)
                val vendorCloseTimeAmOrPm = vendorTime.get(locatedIndexTime).closeTime.split(" ")
                    .get(1)
                val vendorOpenAmOrPmValue = vendorTime.get(locatedIndexTime).openTime.split(" ")
                    .get(0)
                val vendorCloseAmOrPmValue = vendorTime.get(locatedIndexTime).closeTime.split(" ")
                    .get(0)
                Log.e("@vendorOpenTimeAmOrPm", "==>" + vendorOpenTimeAmOrPm)
                Log.e("@vendorCloseTimeAmOrPm", "==>" + vendorCloseTimeAmOrPm)
                Log.e("@vendorOpenAmOrPmValue", "==>" + vendorOpenAmOrPmValue)
                Log.e("@vendorCloseAmOrPmValue", "==>" + vendorCloseAmOrPmValue)
                Log.e("@@@@openTIME24", "==>" + vendorOpenTime)
                Log.e("@@@@closeTIME24", "==>" + vendorCloseTime)
                // The device time is formatted in the same "hh:mm aa" shape so its two halves line
                // up with the vendor's. The AM/PM marker is English, as in the vendor times.
                val sdf = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
                val deviceCurrentTimeWithAmPM = sdf.format(Calendar.getInstance().time)
                val deviceTimeAmOrPm = deviceCurrentTimeWithAmPM.split(" ").get(
                    1)
                val deviceTimeAmOrPmValue = deviceCurrentTimeWithAmPM.split(" ").get(
                    0)
                val deviceTime24 = SimpleDateFormat("HH:mm").format(Calendar.getInstance().time)
                Log.e("@deviceTimeAmOrPm", "==>" + deviceTimeAmOrPm)
                Log.e("@deviceTimeAmOrPmValue", "==>" + deviceTimeAmOrPmValue)
                // Both times are AM. A device time in PM is shown as closed without comparing the
                // clock. Otherwise the "hh:mm" text is compared as strings, which follows clock
                // order because both are zero-padded. The comparison is strict, so exactly the
                // opening or closing minute counts as closed. Morning hours that run past
                // midnight, such as 11:00 AM to 12:00 AM, take the last branch.
                if (vendorOpenTimeAmOrPm.equals("am", ignoreCase = true) && vendorCloseTimeAmOrPm.equals("am", ignoreCase = true) && vendorOpenTime < vendorCloseTime) {
                    if (deviceTimeAmOrPm.equals("pm", ignoreCase = true)) {
                        restaurant?.restaurantClose = true
                        myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
                    } else if (deviceTimeAmOrPmValue.compareTo(vendorCloseAmOrPmValue) < 0 && deviceTimeAmOrPmValue.compareTo(
                            vendorOpenAmOrPmValue) > 0) {
                        myView.findViewById<TextView>(R.id.tvOpenTime).text =
                            "Open: " + vendorTime.get(locatedIndexTime).openTime + "-" + vendorTime.get(
                                locatedIndexTime).closeTime
                        restaurant?.restaurantClose = false
                    } else {
                        restaurant?.restaurantClose = true
                        myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
                    }
                } else if (vendorOpenTimeAmOrPm.equals("pm", ignoreCase = true) && vendorCloseTimeAmOrPm.equals("pm", ignoreCase = true)) {
                    // 24-hour text, so a 12 noon opening sorts before 01 PM.
                    if (deviceTimeAmOrPm.equals("am", ignoreCase = true)) {
                        restaurant?.restaurantClose = true
                        myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
                    } else if (deviceTime24.compareTo(vendorCloseTime) < 0 && deviceTime24.compareTo(
                            vendorOpenTime) > 0) {
                        myView.findViewById<TextView>(R.id.tvOpenTime).text =
                            "Open: " + vendorTime.get(locatedIndexTime).openTime + "-" + vendorTime.get(
                                locatedIndexTime).closeTime
                        restaurant?.restaurantClose = false
                    } else {
                        restaurant?.restaurantClose = true
                        myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
                    }
                } else if (vendorOpenTimeAmOrPm.equals("am", ignoreCase = true) && vendorCloseTimeAmOrPm.equals("pm", ignoreCase = true)) {
                    val sdf2 = SimpleDateFormat("HH:mm")
                    val deviceCurrentTimeWith24Hour = sdf2.format(Calendar.getInstance().time)
                    Log.e("@@@@timeCurrent12", "==>" + deviceCurrentTimeWithAmPM)
                    Log.e("@@@@timeCurrent24", "==>" + deviceCurrentTimeWith24Hour)
                    val currentTime = deviceCurrentTimeWith24Hour.split(":")
                    val cHour = currentTime[0].toInt()
                    val cMinute = currentTime[1].toInt()
                    val openTime = vendorOpenTime.split(":")
                    val oHour = openTime[0].toInt()
                    val oMinute = openTime[1].toInt()
                    val closeTime = vendorCloseTime.split(":")
                    val clHour = closeTime[0].toInt()
                    val clMinute = closeTime[1].toInt()
                    // Strictly between the opening and closing hour: open
                    if (oHour + 1 <= cHour && clHour > cHour) {
                        myView.findViewById<TextView>(R.id.tvOpenTime).text =
                            "Open: " + vendorTime.get(locatedIndexTime).openTime + "-" + vendorTime.get(
                                locatedIndexTime).closeTime
                        restaurant?.restaurantClose = false
                    } else {
                        // In the opening hour, the vendor is open from the opening minute onward.
                        // At 09:29 it is still closed for a 09:30 opening.
                        if (cHour == oHour) {
                            if (cMinute >= oMinute) {
                                myView.findViewById<TextView>(R.id.tvOpenTime).text =
                                    "Open: " + vendorTime.get(locatedIndexTime).openTime + "-" + vendorTime.get(
                                        locatedIndexTime).closeTime
                                restaurant?.restaurantClose = false
                            } else {
                                restaurant?.restaurantClose = true
                                myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
                            }
                        } else {
                            // In the closing hour, the vendor is open up to and including the
                            // closing minute. At 22:00 it is open for a 22:00 close, and at 22:01
                            // it is closed.
                            if (cHour == clHour) {
                                if (cMinute <= clMinute) {
                                    myView.findViewById<TextView>(R.id.tvOpenTime).text =
                                        "Open: " + vendorTime.get(locatedIndexTime).openTime + "-" + vendorTime.get(
                                            locatedIndexTime).closeTime
                                    restaurant?.restaurantClose = false
                                } else {
                                    restaurant?.restaurantClose = true
                                    myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
                                }
                            } else {
                                // The device hour is before the opening hour or after the closing
                                // hour.
                                restaurant?.restaurantClose = true
                                myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
                            }
                        }
                    }
                } else {
                    // This branch covers hours that open in PM and close in AM, and AM hours whose
                    // opening text does not sort before the closing text. The vendor is open
                    // before the closing time or after the opening time. For 06:00 PM to 02:00 AM
                    // ("18:00" and "02:00"), "23:10" and "01:00" are open and "10:00" is closed.
                    if (deviceTime24.compareTo(vendorCloseTime) < 0 || deviceTime24.compareTo(
                            vendorOpenTime) > 0) {
                        myView.findViewById<TextView>(R.id.tvOpenTime).text =
                            "Open: " + vendorTime.get(locatedIndexTime).openTime + "-" + vendorTime.get(
                                locatedIndexTime).closeTime
                        restaurant?.restaurantClose = false
                    } else {
                        restaurant?.restaurantClose = true
                        myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
                    }
                }
            } else {
                restaurant?.restaurantClose = true
                myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
            }
        } else {
            restaurant?.restaurantClose = true
            myView.findViewById<TextView>(R.id.tvOpenTime).text = "Closed"
        }
    }

    /**
     * It saves only when a restaurant has loaded, the cart is not empty, and the cart does not
     * belong to another vendor. Null fields become "" or 0f. The categoryID saved is the one
     * current at save time. Back presses and the save command call this right after saving the
     * cart.
     */
    fun saveRestaurant() {
        if ((restaurant != null) && !CartManager.getSavedCart(activity).isEmpty() && !clearCartIfOtherVenderID) {
            val cartRestaurant = CartRestaurant(venderID ?: "", categoryID,
                restaurant?.banner ?: "", restaurant?.description ?: "",
                restaurant?.distance ?: "", restaurant?.logo ?: "", restaurant?.name ?: "",
                restaurant?.rating ?: 0f, deliveryPreference)
            CartManager.saveUserRestaurant(activity!!, cartRestaurant)
        }
    }

    /**
     * When offline, it shows a prompt and returns without touching the loader or
     * callVendorDetails. Otherwise it replaces callVendorDetails with a new call and queues it.
     * The loader shown here is hidden again in both callbacks.
     */
    fun venderDetail(sort: String) {
        if (!retrofitHendler.isConnected) {
            Common.Prompt.showOk(activity!!, "Tasty Bites Alert!",
                resources.getString(R.string.no_internet), R.string.prompt_ok_text,
                object : Common.Prompt.OnClickListener {
                    override fun onClick(b: Boolean?) {
                    }
                })
            return
        }
        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE//show
        callVendorDetails = myDashboardApi.vendorDetails(smartUser.userId, venderID ?: "", "YES",
            categoryID, latitude, longitude, UserSessionManager.getUserType(smartUser), sort)
        callVendorDetails?.enqueue(object : Callback<VenderDetail> {
            override fun onFailure(call: Call<VenderDetail>, t: Throwable) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                // Cancellations come from onStop and are only logged. Any other failure is shown
                // as a toast with the exception message.
                if (call.isCanceled) Log.e("TAG", "request was cancelled") else Common.MyToast.show(activity!!, t.message)
            }

            // There are three error outcomes. An HTTP error shows response.message(). A body with
            // success false shows its message, and OK goes back. A successful body with no
            // responseData shows its message and stays on the screen.
            override fun onResponse(call: Call<VenderDetail>, response: Response<VenderDetail>) {
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                if (response.isSuccessful) {
                    val data = response.body()!!
                    if (data.success) {
                        if (data.responseData != null) {
                            // Categories change only when the response carries them. Each time, a
                            // new category adapter is built with the categoryID in effect for this
                            // request.
                            if (data.responseData.catitem?.category?.data != null) {
                                categories.clear()
                                categories.addAll(data.responseData.catitem?.category?.data as List<Data>)
                                venderCategoryTypeAdapter = VenderDetailCategoryAdapter(
                                    data.responseData.catitem?.category?.imageUrl, categoryID,
                                    object : VenderDetailCategoryAdapter.MyInterface {
                                        override fun onCustomClick(position: Int) {
                                            // A tap before coordinates are known does nothing.
                                            // Otherwise the tapped id becomes categoryID and the
                                            // page reloads with the current sort.
                                            if (latitude.length > 0 && longitude.length > 0) {
                                                categoryID = categories[position].id
                                                Log.e("@@@@selectCategoryID", "==>" + categoryID)
                                                venderDetail(sortValue)
                                            }
                                        }

                                        override fun onLoadMore() {}
                                    }, categories)
                                myView.findViewById<RecyclerView>(R.id.rclvItemCategory).adapter =
                                    venderCategoryTypeAdapter
                            }
                            // Items are cleared even when the response has none, so a category
                            // without items shows an empty list. Opening times, by contrast, keep
                            // their previous entries when the response has none.
                            if (data.responseData.catitem?.item != null) {
                                vendorItems.clear()
                                vendorItems.addAll(data.responseData.catitem?.item!!)
                            } else {
                                vendorItems.clear()
                            }
                            if (data.responseData.vendorTime != null) {
                                vendorTime.clear()
                                vendorTime.addAll(data.responseData.vendorTime!!)
                            }
                            // restaurant must be replaced before setVenderDetail, which reads it
                            // along with vendorTime.
                            restaurant = data.responseData.restaurant
                            setVenderDetail()
                            // The category adapter exists only after a response that carried
                            // categories, hence the initialization check.
                            if (::venderCategoryTypeAdapter.isInitialized) venderCategoryTypeAdapter.notifyDataSetChanged()
                            // Decides clearCartIfOtherVenderID. For example, if the saved
                            // restaurant has id "7", this screen has "9", and the saved cart JSON
                            // is not empty, the flag becomes true. If that JSON is empty, or the
                            // ids are equal, or no restaurant is saved, the flag becomes false.
                            val cartRestaurant = CartManager.getSavedRestaurant(
                                    activity!!)
                            Log.e("@@@@vendors_id", "==>" + venderID)
                            Log.e("@@@@cartRestaurant_id", "==>" + cartRestaurant?.venderID)
                            if (cartRestaurant != null && venderID != cartRestaurant.venderID) {
                                if (CartManager.getSavedCartJson().length == 0) {
                                    clearCartIfOtherVenderID = false
                                } else {
                                    if (venderID == cartRestaurant.venderID) {
                                        clearCartIfOtherVenderID = false
                                    } else {
                                        clearCartIfOtherVenderID = true
                                    }
                                }
                            } else {
                                clearCartIfOtherVenderID = false
                            }
                            // The adapter receives the restaurant after setVenderDetail has set
                            // its restaurantClose.
                            venderMenuItemAdapter.restaurant = restaurant
                            venderMenuItemAdapter.notifyDataSetChanged()
                        } else {
                            Common.Prompt.showOk(activity!!, "Tasty Bites Alert!", data.message,
                                R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                                    override fun onClick(b: Boolean?) {}
                                })
                        }
                    } else {
                        Common.Prompt.showOk(activity!!, "Tasty Bites Alert!", data.message,
                            R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                                override fun onClick(b: Boolean?) {
                                    activity!!.onBackPressed()
                                }
                            })
                    }
                } else {
                    Common.Prompt.showOk(activity!!, "Tasty Bites Alert!", response.message(),
                        R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                            override fun onClick(b: Boolean?) {}
                        })
                }
            }
        })
    }

    /**
     * Command 1 saves the cart and then the restaurant. Every other command is ignored.
     */
    override fun fragmentBackCallback(command: Int, value: String) {
        if (command == 1) { //save
            CartManager.saveUserCart(activity!!)
            saveRestaurant()
        }
    }

    /**
     * Returns the index of the first entry whose day text occurs inside today's full day name in
     * English, so "Mon" and "Monday" both match "Monday". Returns -1 when no entry
     * matches.
     */
    private fun getToday(vendorTimes: ArrayList<VendorTime>): Int {
        val currentDayName = SimpleDateFormat(
            "EEEE", Locale.ENGLISH,
        ).format(Date())
        Log.e("@@@@currentDay", "==>" + currentDayName)
        var position = -1
        var i = 0
        for (t in vendorTimes) {
            // contains is case-sensitive, so "mon" does not match "Monday". The loop stops at the
            // first match, so later entries for the same day are never used.
            if (currentDayName.contains(t.day)) {
                position = i
                break
            }
            i++
        }
        return position
    }

    /**
     * Parses English "hh:mm aa" text and returns zero-padded 24-hour "HH:mm". For example, "12:15
     * AM" becomes "00:15" and "07:05 PM" becomes "19:05". If parsing fails, the stack trace is
     * printed and the final date!! then throws NullPointerException, so the caller gets no value.
     */
    fun twelveTo24HorChange(input: String): String {
        val parseFormat = SimpleDateFormat("hh:mm aa", Locale.ENGLISH)
        val displayFormat = SimpleDateFormat("HH:mm")
        var date: String? = null
        try {
            date = displayFormat.format(parseFormat.parse(input))
            println(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date!!
    }
}

/*
 * Shows a search box above two lists, a three-column grid of restaurant categories and a vertical
 * list of vendors matching a submitted query, with only one list visible at a time. onCreateView
 * reads the "ID" and "screenName" arguments and gets SearchApi and RetrofitHendler from the host
 * activity, which must implement SearchCallback. onViewCreated builds both adapters over the
 * shared lists categoryData and searchItems, works out latitude and longitude from the device or
 * the saved delivery address, and styles and wires the SearchView. searchsetOnClickListener
 * switches between category mode and search mode and starts vendorCategories or search, whose
 * callbacks clear and refill the shared lists before notifying the adapters. onResume replays the
 * last mode from lastSearch and searchQuery, and pending calls are cancelled in onStop and
 * onDestroy.
 */
package com.galrotix.search.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.normelor.common.util.GeneralUtil
import com.normelor.common.widget.recyclerview.decorator.LayoutMarginDecoration
import com.galrotix.mapsearch.DeliveryAddressStoreManager
import com.galrotix.mapsearch.model.deliveryaddress.list.Addres
import com.galrotix.search.R
import com.galrotix.search.SearchCallback
import com.galrotix.search.adapter.NearbyVenderAdapter
import com.galrotix.search.adapter.VenderCategoryTypeAdapter
import com.galrotix.search.api.SearchApi
import com.galrotix.search.model.fav.DoFavUnFav
import com.galrotix.search.model.restaurantcat.CategoryData
import com.galrotix.search.model.restaurantcat.RestaurantCategoryData
import com.galrotix.search.model.search.SearchData
import com.galrotix.search.model.search.Vendor
import com.galrotix.search.util.ItemVerticalDecoration
import com.github.galnotro.location.LocationProvider
import com.github.galnotro.retrofit.network.RetrofitHendler
import modularization.libraries.actions.Actions
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.cart.CartRestaurant
import studios.codelight.smartloginlibrary.metadata.MetaData
import studios.codelight.smartloginlibrary.users.SmartUser
import java.io.IOException
import java.net.SocketTimeoutException

class SearchFragment : Fragment() {
    /**
     * Root view that every findViewById in this class goes through; set in onCreateView and set
     * again to the same view in onViewCreated.
     */
    lateinit var myView: View
    /**
     * Comes from the host activity through SearchCallback in onCreateView, so it must not be used
     * before then.
     */
    lateinit var searchApi: SearchApi
    lateinit var retrofitHendler: RetrofitHendler
    /**
     * Current session user, whose userId and user type are sent with every request made here.
     */
    lateinit var smartUser: SmartUser

    lateinit var searchCallback: SearchCallback
    /**
     * Reference to this fragment, set in onCreate, that is handed to the host in the
     * mySearchCallback calls.
     */
    lateinit var searchFragment: SearchFragment

    lateinit var nearbyVenderAdapter: NearbyVenderAdapter
    lateinit var venderCategoryTypeAdapter: VenderCategoryTypeAdapter

    /**
     * Backing list held by venderCategoryTypeAdapter; vendorCategories clears and refills this
     * same instance, so reassigning it after the adapter is built would leave the adapter showing
     * the old list.
     */
    lateinit var categoryData: ArrayList<CategoryData>

    /**
     * Kept in a field so onDestroy can cancel it; the search and category calls are cancelled in
     * onStop instead.
     */
    private var callDoFavUnFav: Call<DoFavUnFav>? = null
    var callSearchData: Call<SearchData>? = null
    var callRestaurantCategoryData: Call<RestaurantCategoryData>? = null
    /**
     * Backing list held by nearbyVenderAdapter; adapter click positions index into it, so it must
     * only be changed together with a notifyDataSetChanged.
     */
    lateinit var searchItems: ArrayList<Vendor>
    /**
     * Last query passed to searchsetOnClickListener; holds "" while category mode is showing.
     */
    var searchQuery: String? = null
    /**
     * True when onResume should restore search mode; set on a non-empty submit and after a
     * successful search, cleared by the close icon and by an empty submit.
     */
    var lastSearch = false


    /**
     * Saved delivery address read in onViewCreated; its coordinates are used whenever the device
     * location is not requested.
     */
    private var selectedDeliveryAddress: Addres? = null
    /**
     * When set, it is removed from the category grid before the grid's layout manager is replaced,
     * so decorations don't pile up.
     */
    private var gridMargin: LayoutMarginDecoration? = null
    /**
     * hasPermissions requires every entry here to be granted before the device location is used.
     */
    private val permission = arrayOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * Category id from the navigation arguments; braces around it are stripped in onCreateView.
     */
    var ID = ""
    var screenName = ""
    /**
     * Latitude and longitude are strings sent with each search; they start empty and are filled
     * either at once from the address or later when the location request succeeds, so a search
     * sent before that uses empty strings.
     */
    var latitude = ""
    var longitude = ""
    /**
     * Restaurant saved in the cart, read on each vendor tap and only written to the log.
     */
    var cartRestaurant: CartRestaurant? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up here and set again in onCreateView; the adapter built in onViewCreated takes the
        // onCreateView instance.
        searchItems = arrayListOf()
        searchFragment = this
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        myView = inflater.inflate(R.layout.fragment_search, container, false)

        // New lists each time the view is created, so adapters built in onViewCreated for this
        // view get empty lists.
        categoryData = arrayListOf()
        searchItems = arrayListOf()

        // Both arguments must be present: a missing "screenName" or "ID" throws a
        // NullPointerException through the !! operators.
        screenName = arguments!!.getString("screenName")!!
        ID = arguments!!.getString("ID")!!

        Log.e("@@screenName", "==>$screenName")
        Log.e("@@ID", "==>$ID")

        // A braced value loses its outer braces, e.g. "{42}" becomes "42"; removePrefix and
        // removeSuffix only trim at the ends, so "4{2" stays as it is.
        if (ID.isNotEmpty()) {
            if (ID.contains("{")) {
                ID = ID.removePrefix("{")
                ID = ID.removeSuffix("}")
            }
        } else {
            // showing main alert AlertDialog box
            Common.Prompt.showOk(activity!!,
                "Snackly Alert!",
                "Something went wrong",
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { })

            findNavController().popBackStack()

        }

        // The cast throws ClassCastException unless the host activity implements SearchCallback,
        // which supplies the API and the network handler.
        searchCallback = activity!! as SearchCallback
        searchApi = searchCallback.apiSearchCallBack()
        retrofitHendler = searchCallback.retrofitHendlerCallBack()

        smartUser = UserSessionManager.getCurrentUser(activity)


        // Tells the host three times, with codes 1, 2 and 3, the search screen title and this
        // fragment; what each code does is up to the host.
        searchCallback.mySearchCallback(1, getString(R.string.screen_search), searchFragment)
        searchCallback.mySearchCallback(2, getString(R.string.screen_search), searchFragment)
        searchCallback.mySearchCallback(3, getString(R.string.screen_search), searchFragment)

        return myView
    }


    /**
     * The location request below only runs after hasPermissions has confirmed both location
     * permissions.
     */
    @SuppressLint("MissingPermission", "WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myView = view


        selectedDeliveryAddress = DeliveryAddressStoreManager.getSelectedDeliveryAddress(activity!!)

        // initializing array list and attaching to adapter to show it in recyclerview
        nearbyVenderAdapter =
            NearbyVenderAdapter(object : NearbyVenderAdapter.MyInterface {
                // "FavUnfav" toggles the vendor's favourite state; any other command opens the
                // vendor.
                override fun onCustomClick(position: Int, command: String) {
                    if ("FavUnfav" == command) {
                        // Only CUSTOMER users may change favourites; other user types get a prompt
                        // to log in instead.
                        if ("CUSTOMER" == UserSessionManager.getUserType(smartUser)) {
                            val vendor = searchItems[position]
                            // A favorite value of 0 sends "YES" to add the vendor; any other
                            // value, e.g. 1, sends "NO" to remove it.
                            if (vendor.favorite == 0) {
                                favouriteChange("YES", vendor.id)
                            } else {
                                favouriteChange("NO", vendor.id)
                            }
                        } else {
                            // accepting logs the user out and opens the login screen
                            Common.Prompt.show(activity!!,
                                "Snackly Alert!",
                                "You have to Login for adding any restaurant to your favourites list.",
                                R.string.prompt_cancel_text,
                                R.string.prompt_accept_text,
                                Common.Prompt.OnClickListener {
                                    // Logs out only when the user accepted the prompt and
                                    // UserSessionManager.logout reports success, and only then
                                    // opens the logout intent.
                                    if (it && UserSessionManager.logout(activity)) {
                                        startActivity(Actions.openLogoutIntent(activity!!))
                                    }
                                })
                        }
                    } else {
                        cartRestaurant = CartManager.getSavedRestaurant(activity!!)
                        Log.e("@@@vendors_id","==>"+searchItems[position].id)
                        Log.e("@@@cartRestaurant_id","==>"+cartRestaurant?.venderID)
                        // The vendor name is saved as the restaurant header before navigating to a
                        // deep link built from the vendor's id and delivery value.
                        CartManager.saveRestaurantHeader(activity!!, searchItems[position].name)
                        val link =
                            "book://choice/?venderID=" + searchItems[position].id + "&delivery=" + searchItems[position].delivery
                        findNavController().navigate(Uri.parse(link))
                    }
                }

                override fun onLoadMore() {
                }

            }, searchItems)


        // Width of the default display in pixels, from getScreenWidth.
        val screenWidth =getScreenWidth()

        venderCategoryTypeAdapter =
            VenderCategoryTypeAdapter(screenWidth,object : VenderCategoryTypeAdapter.MyInterface {
                override fun onCustomClick(position: Int, catId: String) {
                    // Passes the category id and name under the same "ID" and "screenName" keys
                    // that onCreateView reads, so the target screen receives the same pair of
                    // arguments.
                    var bundle :Bundle = bundleOf("ID" to categoryData[position].id,"screenName" to categoryData[position].categoryName)
                    findNavController().navigate(R.id.RestaurantListFragment,bundle)
                }

                override fun onLoadMore() {
                }

            }, categoryData)


            // The vendor list uses a vertical layout with spacing between items taken from the
            // _8sdp dimension.
            myView.findViewById<RecyclerView>(R.id.rcv_search_list).layoutManager =
                LinearLayoutManager(activity)
            myView.findViewById<RecyclerView>(R.id.rcv_search_list).addItemDecoration(
                ItemVerticalDecoration(activity!!, resources.getDimension(R.dimen._8sdp).toInt())
            )
            myView.findViewById<RecyclerView>(R.id.rcv_search_list).adapter = nearbyVenderAdapter

            // With both permissions and no saved addresses, the last known device location is
            // used; otherwise the selected address's coordinates are used, and the !! then
            // requires an address to be selected.
            if (hasPermissions(activity, permission)) {
                // The loader is hidden by the location failure path or by a request callback.
                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

                if (!DeliveryAddressStoreManager.getIsAddresses(activity!!)) {
                    myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE
                    // The result arrives asynchronously, so latitude and longitude stay empty
                    // until onSuccess runs.
                    LocationProvider.requestLastLocation(activity!!,
                        object : LocationProvider.OnLastLocationListener {
                            override fun onSuccess(location: Location) {
                                // Stores the coordinates as decimal strings, e.g. 12.97 becomes
                                // "12.97".
                                latitude = location.latitude.toString() + ""
                                longitude = location.longitude.toString() + ""

                            }

                            // Shows the failure reason, hides the loader and opens map search,
                            // popping back to MapsFragment inclusively so it is not kept twice on
                            // the back stack.
                            override fun onFailure(e: Exception) {

                                // showing main alert AlertDialog box
                                Common.Prompt.showOk(activity!!,
                                    "Snackly Alert!",
                                    "Location Failed: " + e.message,
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener { })

                                myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                                findNavController().navigate(
                                    Uri.parse("mapsearch://mapsearch"),
                                    NavOptions.Builder().setPopUpTo(R.id.MapsFragment, true).build()
                                )
                            }
                        })
                } else {
                    latitude = selectedDeliveryAddress!!.latitude
                    longitude = selectedDeliveryAddress!!.longitude
                }
            } else {

                latitude = selectedDeliveryAddress!!.latitude
                longitude = selectedDeliveryAddress!!.longitude
            }


        if (gridMargin != null) {
            myView.findViewById<RecyclerView>(R.id.rcv_cat_list)
                .removeItemDecoration(gridMargin!!)
        }
        // Three columns laid out vertically, so categories fill rows of three.
        myView.findViewById<RecyclerView>(R.id.rcv_cat_list).layoutManager =
            GridLayoutManager(context, 3, LinearLayoutManager.VERTICAL, false)
        // 1 dp of right padding, converted to pixels; at density 2.0 that is 2 px.
        myView.findViewById<RecyclerView>(R.id.rcv_cat_list)
            .setPadding(0, 0, convertDpToPx(context!!, 1), 0)
        myView.findViewById<RecyclerView>(R.id.rcv_cat_list).adapter = venderCategoryTypeAdapter

        // Starts in category mode; the first category request itself comes from onResume.
        setUpView()

        val searchView = view.findViewById(R.id.search_View) as SearchView

        // Keeps the field expanded with a submit button, and clears focus so the field is not
        // focused when the screen opens.
        searchView.isSubmitButtonEnabled = true
        searchView.isIconified = false
        searchView.setIconifiedByDefault(false)
        searchView.isFocusable = false
        searchView.clearFocus()

        //change search text color
        val txtSearch =
            searchView.findViewById(androidx.appcompat.R.id.search_src_text) as SearchView.SearchAutoComplete
        txtSearch.setHintTextColor(ContextCompat.getColor(activity!!, R.color.colorHint));
        txtSearch.hint =
            "Search by Restaurant or Menu name"
        // 16 dp is converted to pixels and applied in pixel units; at density 3.0 the text is 48
        // px.
        txtSearch.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16.toFloat(),
                context!!.resources.displayMetrics
            )
        );

        txtSearch.setTextColor(ContextCompat.getColor(activity!!, R.color.colorBlack))

        //Remove black underLine from SearchView
        val searchBar = searchView.findViewById(androidx.appcompat.R.id.search_plate) as View
        // Makes the search plate background transparent and then removes it, which hides the
        // default underline.
        searchBar.setBackgroundColor(
            ContextCompat.getColor(
                activity!!,
                android.R.color.transparent
            )
        )
        searchBar.setBackground(null);

        //Modifying the search icon
        val imgSearch =
            searchView.findViewById(androidx.appcompat.R.id.search_mag_icon) as ImageView
        imgSearch.setImageResource(R.drawable.ic_search_);

        //Modifying the close icon
        val imgClose =
            searchView.findViewById(androidx.appcompat.R.id.search_close_btn) as ImageView
        imgClose.setImageResource(R.drawable.ic_search_close);
        // Closing resets to category mode: clears the query without submitting it, clears focus
        // and reloads categories.
        imgClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                lastSearch = false
                searchView.setQuery("", false)
                searchView.clearFocus()
                searchsetOnClickListener("", false)
            }
        })

        //Modifying the go icon
        val imgGo = searchView.findViewById(androidx.appcompat.R.id.search_go_btn) as ImageView;
        imgGo.setImageResource(R.drawable.ic_search_arrow_right);

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Searches only on submit; a blank query returns to categories. Returning false leaves
            // SearchView's default submit handling in place.
            override fun onQueryTextSubmit(query: String): Boolean {

                //Here u can get the value "query" which is entered in the search box.

                GeneralUtil.hideKeyboard(searchView.context, searchView)
                // Text is read back from the SearchView, which holds the same value as query at
                // submit time.
                val queryText = searchView.query.toString()
                if (TextUtils.isEmpty(query)) {
                    lastSearch = false
                    searchsetOnClickListener("", false)
                } else {
                    lastSearch = true
                    searchsetOnClickListener(queryText, true)
                }

                return false
            }

            // Typing alone never starts a request.
            override fun onQueryTextChange(newText: String): Boolean {
                return false
            }
        })

        // Sets the cursor drawable through the private TextView field by reflection; if the field
        // is missing or cannot be accessed, the exception is printed and the default cursor stays.
        try {
            val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            field.isAccessible = true
            field.set(txtSearch, R.drawable.corsor_color) //This sets a custom cursor drawable on the search text
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Multiplies by display density and truncates, e.g. 1 dp at density 2.625 gives 2 px.
     */
    fun convertDpToPx(context: Context, dp: Int): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }


    /**
     * Switches the visible list and loads data for the chosen mode; the query is stored in both
     * modes, "" in category mode.
     */
    fun searchsetOnClickListener(
        mSearQuery: String,
        isModeSearch: Boolean
    ) {
        searchQuery = mSearQuery
        if (isModeSearch) {
            myView.findViewById<RecyclerView>(R.id.rcv_cat_list).visibility = View.GONE
            myView.findViewById<RecyclerView>(R.id.rcv_search_list).visibility = View.VISIBLE
            if (searchQuery != null) search(searchQuery!!)
        } else {
            myView.findViewById<RecyclerView>(R.id.rcv_cat_list).visibility = View.VISIBLE
            myView.findViewById<RecyclerView>(R.id.rcv_search_list).visibility = View.GONE
            vendorCategories()
        }
    }

    /**
     * Runs on every return to the screen, so the last search is repeated or categories are
     * reloaded; lastSearch only becomes true after searchQuery has been set, so the !! holds.
     */
    override fun onResume() {
        super.onResume()


        if (lastSearch) {
            searchsetOnClickListener(searchQuery!!, true)
        } else {
            searchsetOnClickListener("", false)
        }

    }


    /**
     * Cancelled calls reach onFailure with isCanceled true and are only logged there.
     */
    override fun onStop() {

        if (callSearchData != null)
            callSearchData!!.cancel()
        if (callRestaurantCategoryData != null) callRestaurantCategoryData!!.cancel()
        super.onStop()
    }

    /**
     * The favourite call is cancelled only here, so a toggle started before onStop can still
     * finish.
     */
    override fun onDestroy() {
        callDoFavUnFav?.cancel()
        super.onDestroy()
    }


    /**
     * Puts the screen in category mode: vendor list hidden, category grid shown.
     */
    private fun setUpView() {
        myView.findViewById<RecyclerView>(R.id.rcv_search_list).visibility = View.GONE

        myView.findViewById<RecyclerView>(R.id.rcv_cat_list).visibility = View.VISIBLE

    }


    /**
     * Returns true only when every permission is granted (0 is PERMISSION_GRANTED); it also
     * returns true for a null context, a null array or an empty array.
     */
    fun hasPermissions(context: Context?, permissions: Array<String>?): Boolean {
        if (context != null && permissions != null) {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != 0
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Needs a connection; otherwise it only shows the no-internet alert and sends no request.
     */
    private fun search(searchQuery: String) {

        if (!retrofitHendler.isConnected) {
            // showing main alert AlertDialog box
            Common.Prompt.showOk(activity!!,
                "Snackly Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { })
        } else {
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

            // Sends the user id, the current coordinates, the query and the user type.
            callSearchData = searchApi.search(
                smartUser.userId,
                latitude,
                longitude,
                searchQuery, UserSessionManager.getUserType(smartUser)
            )
            if (callSearchData != null) {
                callSearchData!!.enqueue(object : Callback<SearchData> {
                    override fun onResponse(
                        call: Call<SearchData>,
                        response: Response<SearchData>
                    ) {
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                        // Results are used only when the HTTP call succeeded, the body reports
                        // success and responseData is present; a false success or missing data
                        // shows the body message, and an HTTP error shows response.message().
                        if (response.isSuccessful) {
                            if (response.body()!!.success) {
                                if (response.body()!!.responseData != null) {

                                    val responseData = response.body()!!.responseData
                                    // Cleared before refilling, so a response without vendors
                                    // leaves the list empty and shows the not-found text.
                                    searchItems.clear()
                                    if (responseData.vendor != null) {
                                        myView.findViewById<RecyclerView>(R.id.rcv_search_list).visibility = View.VISIBLE
                                        myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility =
                                            View.GONE
                                            searchItems.addAll(responseData.vendor)
                                    }else{
                                        myView.findViewById<RecyclerView>(R.id.rcv_search_list).visibility = View.GONE
                                        myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility =
                                            View.VISIBLE
                                    }
                                    nearbyVenderAdapter.notifyDataSetChanged()

                                    // Marks search mode so onResume repeats this query.
                                    lastSearch = true
                                } else {


                                    // showing main alert AlertDialog box
                                    Common.Prompt.showOk(activity!!,
                                        "Snackly Alert!",
                                        response.body()!!.message,
                                        R.string.prompt_ok_text,
                                        Common.Prompt.OnClickListener { })

                                }
                            } else {

                                // showing main alert AlertDialog box
                                Common.Prompt.showOk(activity!!,
                                    "Snackly Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener { })

                            }
                        } else {

                            // showing main alert AlertDialog box
                            Common.Prompt.showOk(activity!!,
                                "Snackly Alert!",
                                response.message(),
                                R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener { })

                        }
                    }

                    // A cancellation from onStop is only logged; other failures show their message
                    // in a toast.
                    override fun onFailure(call: Call<SearchData>, t: Throwable) {
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE


                        if (call.isCanceled) {
                            Log.e("TAG", "request was cancelled")
                        } else {
                            Common.MyToast.show(activity!!, t.message)

                        }
                    }
                })
            }
        }
    }

    /**
     * Same connection check, loader and response checks as search, for the category grid.
     */
    private fun vendorCategories() {

        if (!retrofitHendler.isConnected) {
            // showing main alert AlertDialog box
            Common.Prompt.showOk(activity!!,
                "Snackly Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { })
        } else {
            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

            callRestaurantCategoryData = searchApi.vendorCategories(
                smartUser.userId,
                UserSessionManager.getUserType(smartUser)
            )

            if (callRestaurantCategoryData != null) {
                callRestaurantCategoryData!!.enqueue(object : Callback<RestaurantCategoryData> {
                    override fun onResponse(
                        call: Call<RestaurantCategoryData>,
                        response: Response<RestaurantCategoryData>
                    ) {
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE

                        if (response.isSuccessful) {
                            if (response.body()!!.success) {
                                if (response.body()!!.responseData != null) {

                                    val responseData = response.body()!!.responseData
                                    categoryData.clear()
                                    if (responseData.categoryData != null) {
                                        myView.findViewById<RecyclerView>(R.id.rcv_cat_list).visibility = View.VISIBLE
                                        myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility =
                                            View.GONE

                                        // The category image base URL from the response is stored
                                        // in the MetaData singleton before the categories are
                                        // added.
                                        MetaData.getInstance().setCategoryBaseUrl(responseData.categoryImageUrl)
                                        categoryData.addAll(responseData.categoryData)
                                    }else{
                                        myView.findViewById<RecyclerView>(R.id.rcv_cat_list).visibility = View.GONE
                                        myView.findViewById<AppCompatTextView>(R.id.atvNotFound).visibility =
                                            View.VISIBLE
                                    }
                                        venderCategoryTypeAdapter.notifyDataSetChanged()

                                } else {

                                    // showing main alert AlertDialog box
                                    Common.Prompt.showOk(activity!!,
                                        "Snackly Alert!",
                                        response.body()!!.message,
                                        R.string.prompt_ok_text,
                                        Common.Prompt.OnClickListener { })

                                }
                            } else {

                                // showing main alert AlertDialog box
                                Common.Prompt.showOk(activity!!,
                                    "Snackly Alert!",
                                    response.body()!!.message,
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener { })

                            }
                        } else {

                            // showing main alert AlertDialog box
                            Common.Prompt.showOk(activity!!,
                                "Snackly Alert!",
                                response.message(),
                                R.string.prompt_ok_text,
                                Common.Prompt.OnClickListener { })

                        }
                    }

                    override fun onFailure(call: Call<RestaurantCategoryData>, t: Throwable) {
                        myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE


                        if (call.isCanceled) {
                            Log.e("TAG", "request was cancelled")
                        } else {
                            Common.MyToast.show(activity!!, t.message)

                        }
                    }
                })
            }
        }
    }

    /**
     * Returns the default display's width in pixels, using WindowManager and Display.getSize.
     */
    private fun getScreenWidth(): Int {

        val windowManager = activity!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        return size.x
    }


    /**
     * favUnfav is "YES" to add or "NO" to remove, as chosen by the vendor click handler.
     */
    fun favouriteChange(favUnfav: String, vendorId: String) {

        if (!retrofitHendler.isConnected) {
            // showing main alert AlertDialog box
            Common.Prompt.showOk(activity!!,
                "Snackly Alert!",
                resources.getString(R.string.no_internet),
                R.string.prompt_ok_text,
                Common.Prompt.OnClickListener { })
        } else {

            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.VISIBLE

            val userType = UserSessionManager.getUserType(smartUser)
            // Guest users get a permission alert and no request is sent.
            if ("GUEST" == userType) {
                // showing main alert AlertDialog box
                Common.Prompt.showOk(activity!!,
                    "Snackly Alert!",
                    resources.getString(R.string.guest_user_permission),
                    R.string.prompt_ok_text,
                    Common.Prompt.OnClickListener { })
            } else {
                callDoFavUnFav =
                    searchApi.favouriteChange(smartUser.userId, vendorId, favUnfav, userType)

                if (callDoFavUnFav != null) {
                    callDoFavUnFav!!.enqueue(object : Callback<DoFavUnFav> {
                        override fun onResponse(
                            call: Call<DoFavUnFav>,
                            response: Response<DoFavUnFav>
                        ) {
                            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE
                            if (response.isSuccessful) {
                                if (response.body()!!.success) {

                                    Common.MyToast.show(activity!!, response.body()!!.message)
                                    // After a successful change the current query is searched
                                    // again, so the list shows the new favourite state.
                                    searchsetOnClickListener(searchQuery!!, true)

                                } else {

                                    // showing main alert AlertDialog box
                                    Common.Prompt.showOk(activity!!,
                                        "Snackly Alert!",
                                        response.body()!!.message,
                                        R.string.prompt_ok_text,
                                        Common.Prompt.OnClickListener { })

                                }
                            } else {

                                // showing main alert AlertDialog box
                                Common.Prompt.showOk(activity!!,
                                    "Snackly Alert!",
                                    response.message(),
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener { })

                            }
                        }

                        override fun onFailure(call: Call<DoFavUnFav>, error: Throwable) {
                            myView.findViewById<View>(R.id.progressBarLoader).visibility = View.GONE


                            // SocketTimeoutException is a subclass of IOException, so it must be
                            // checked before the IOException branch to get its own message.
                            if (error is SocketTimeoutException) {
                                // showing main alert AlertDialog box
                                Common.Prompt.showOk(activity!!,
                                    "Snackly Alert!",
                                    "Connection Timeout",
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener { })
                            } else if (error is IOException && !call.isCanceled) {
                                // showing main alert AlertDialog box
                                Common.Prompt.showOk(activity!!,
                                    "Snackly Alert!",
                                    "Timeout",
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener { })
                            } else if (call.isCanceled) {
                                // A cancelled call produces no alert.
                                println("Call was cancelled forcefully")
                            } else {
                                // showing main alert AlertDialog box
                                Common.Prompt.showOk(activity!!,
                                    "Snackly Alert!",
                                    error.localizedMessage,
                                    R.string.prompt_ok_text,
                                    Common.Prompt.OnClickListener { })
                            }
                        }
                    })
                }
            }
        }
    }

}

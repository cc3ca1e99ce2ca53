/*
 * Loads and lists the reviews for one vendor from a dashboard API. onCreateView inflates the
 * layout and sends three coded messages to the host activity, which must implement
 * MyDashboardCallback. onViewCreated then takes the API and the network helper from that activity,
 * reads the session user and the "restaurant" and "venderID" arguments, and starts getReview.
 * getReview checks connectivity, shows a loader and enqueues one call. Its callback hides the
 * loader and then fills the RecyclerView, shows the not-found text, or shows an OK prompt. The
 * pending call is kept so onDestroyView can cancel it.
 */
package com.galrotix.dashboard.fragment

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.Common
import com.galrotix.dashboard.R
import com.galrotix.dashboard.adapter.RCVReviewAdapter
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.model.reviewlist.ReviewListResponse
import com.galrotix.dashboard.model.venderdetail.Restaurant
import com.github.galnotro.retrofit.network.RetrofitHendler
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

class RestaurantReviewsFragment : Fragment() {
    lateinit var restaurant: Restaurant
    lateinit var smartUser: SmartUser
    /**
     * Set in onCreateView and reused by the network callbacks to find the loader, list and
     * not-found views.
     */
    lateinit var myView: View
    lateinit var myDashboardApi: DashboardApi
    lateinit var retrofitHendler: RetrofitHendler
    /**
     * Read from the arguments in onViewCreated and passed as the third value of getReviews.
     */
    lateinit var venderID: String
    /**
     * Null until getReview creates a call. It holds only the most recent call, which is the one
     * onDestroyView cancels.
     */
    private var callReview: Call<ReviewListResponse>? = null
    lateinit var myDashboardCallback: MyDashboardCallback

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_restaurant_reviews, container, false)

        // activity!! throws if the fragment is not attached, and the cast throws
        // ClassCastException if the host does not implement MyDashboardCallback.
        myDashboardCallback = activity!! as MyDashboardCallback
        // Each message pairs an integer code with text. What each code does is decided by the host
        // activity's implementation.
        myDashboardCallback.myDashboardCallback(1, "Reviews")
        myDashboardCallback.myDashboardCallback(2, "Control home menu or back button")
        myDashboardCallback.myDashboardCallback(3, "Gone the place order view")
        myView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myDashboardCallback = activity!! as MyDashboardCallback
        // These fields must be set before getReview runs at the end of this method, because it
        // reads every one of them.
        myDashboardApi = myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler = myDashboardCallback.retrofitHendlerCallBack()
        smartUser = UserSessionManager.getCurrentUser(activity)

        // Both arguments are required. A missing key fails on !!, and a parcelable of another type
        // fails the cast to Restaurant.
        restaurant = arguments!!.getParcelable<Parcelable>("restaurant")!! as Restaurant
        venderID = arguments!!.getString("venderID")!!
        val rcv_review_list = getView()!!.findViewById<RecyclerView>(R.id.rcv_review_list)
        // Only the layout manager is set here. An adapter is attached later, and only when the
        // response carries at least one review.
        rcv_review_list.layoutManager = LinearLayoutManager(activity!!)
        // This must stay last, after every lateinit field it depends on has been assigned.
        getReview()
    }

    override fun onDestroyView() {
        // Cancelling makes Retrofit report the call through onFailure with isCanceled true, so no
        // alert is shown after the view is gone.
        callReview?.cancel()
        super.onDestroyView()
    }

    private fun getReview() {
        // Check net connection
        if (!retrofitHendler.isConnected()) {
            Common.Prompt.showOk(
                activity!!, "Eazzy Eats Alert!", resources.getString(
                    com.galrotix.search.R.string.no_internet
                ), com.galrotix.search.R.string.prompt_ok_text
            ) { }
            // Returning before the loader is shown means no spinner is left visible and no request
            // is made while offline.
            return
        }
        val progressBarLoader = myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.VISIBLE

        val user_id: String = smartUser.userId
        val user_type: String = UserSessionManager.getUserType(smartUser)
        val venderId = venderID
        // Sends the session user's id and type with the vendor id. The new call replaces any
        // earlier reference in callReview.
        callReview = myDashboardApi.getReviews(user_id, user_type, venderId)
        if (callReview != null)
            callReview!!.enqueue(object : Callback<ReviewListResponse> {
                override fun onResponse(
                    call: Call<ReviewListResponse>,
                    response: Response<ReviewListResponse>
                ) {
                    val progressBarLoader = myView.findViewById<View>(R.id.progressBarLoader)
                    // The loader is hidden first so that it disappears on every response path,
                    // including the error prompts.
                    progressBarLoader.visibility = View.GONE
                    // isSuccessful only covers HTTP 2xx. The body's success flag is a separate
                    // application-level check on top of it.
                    if (response.isSuccessful) {
                        if (response.body()!!.success) {
                            if (response.body()!!.response_data != null) {
                                // With 3 reviews, the adapter gets 3 items, the list is shown and
                                // the not-found text is hidden. With 0 reviews, the not-found text
                                // is shown and the list is hidden.
                                if (response.body()!!.response_data.reviews.size > 0) {
                                    val reviewList = response.body()!!.response_data.reviews
                                    val rcvReviewAdapter = RCVReviewAdapter(reviewList)
                                    val atvNotFound =
                                        myView.findViewById<AppCompatTextView>(R.id.atvNotFound)
                                    atvNotFound.visibility = View.GONE
                                    val rcvReviewList =
                                        myView.findViewById<RecyclerView>(R.id.rcv_review_list)
                                    rcvReviewList.visibility = View.VISIBLE
                                    rcvReviewList.adapter = rcvReviewAdapter
                                } else {
                                    val atvNotFound =
                                        myView.findViewById<AppCompatTextView>(R.id.atvNotFound)
                                    atvNotFound.visibility = View.VISIBLE
                                    val rcvReviewList =
                                        myView.findViewById<RecyclerView>(R.id.rcv_review_list)
                                    rcvReviewList.visibility = View.GONE
                                }
                            } else {
                                // A successful body without response_data shows the server's
                                // message instead of changing the list.
                                Common.Prompt.showOk(
                                    activity!!, "Eazzy Eats Alert!", response.body()!!.message, R.string.prompt_ok_text
                                ) { }
                            }
                        } else {
                            Common.Prompt.showOk(
                                activity!!, "Eazzy Eats Alert!", response.body()!!.message, R.string.prompt_ok_text
                            ) { }
                        }
                    } else {
                        // For a non-2xx status, the HTTP status message from the response is
                        // shown, since the body is not read.
                        Common.Prompt.showOk(
                            activity!!, "Eazzy Eats Alert!", response.message(),
                            com.galrotix.search.R.string.prompt_ok_text
                        ) { }
                    }

                }

                override fun onFailure(call: Call<ReviewListResponse>, t: Throwable) {
                    val progressBarLoader = myView.findViewById<View>(R.id.progressBarLoader)
                    progressBarLoader.visibility = View.GONE
                    if (call.isCanceled) {
                        // A cancelled call shows no alert.
                    } else if (t is SocketTimeoutException) {
                        Common.Prompt.showOk(
                            activity!!, "Eazzy Eats Alert!", "Connection Timeout",
                            com.galrotix.search.R.string.prompt_ok_text
                        ) { }
                    } else if (t is IOException) {
                        // Any other I/O failure, such as a lost connection, ends up here.
                        Common.Prompt.showOk(
                            activity!!, "Eazzy Eats Alert!", "Timeout",
                            com.galrotix.search.R.string.prompt_ok_text
                        ) { }
                    } else {
                        // Any remaining throwable shows its own localized message.
                        Common.Prompt.showOk(
                            activity!!, "Eazzy Eats Alert!", t.localizedMessage,
                            com.galrotix.search.R.string.prompt_ok_text
                        ) { }
                    }

                    // Retrofit also reports a cancelled call through onFailure; it shows no alert
                    // above and is only logged here.
                    if (call.isCanceled) {
                        System.out.println("Call was cancelled forcefully")
                    }
                }
            })
    }
}

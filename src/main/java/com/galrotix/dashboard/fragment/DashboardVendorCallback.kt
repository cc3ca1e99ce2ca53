/*
 * Handles the result of a Retrofit request for VenderData for a DashboardFragment. It keeps no
 * state of its own and writes into that fragment's views, lists and adapters. Both callbacks first
 * hide the progress loader. A failure picks one alert by exception type or by cancellation. A
 * successful body with a non-empty vendor list stores the badge count and image base URLs,
 * rebuilds the banner carousel, and refreshes categories and vendors, from which it derives a
 * pickup-only list; other outcomes clear the lists or show the server's message.
 */
package com.galrotix.dashboard.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.Common
import com.galrotix.dashboard.R
import com.galrotix.dashboard.adapter.HappyOfferAdapter
import com.galrotix.dashboard.model.vender.VenderData

import java.io.IOException
import java.net.SocketTimeoutException
import java.util.ArrayList

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.CartManager
import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.metadata.MetaData

/**
 * Holds the fragment directly, and both callbacks read fragment.myView and fragment.activity, so
 * the fragment must still have its view and host activity when the response arrives.
 */
internal class DashboardVendorCallback(private val fragment: DashboardFragment) : Callback<VenderData> {
    override fun onFailure(call: Call<VenderData>, t: Throwable) {

        // Hidden before any branching, so the loader stops on every failure path, including a
        // cancelled call.
        val progressBarLoader = fragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.GONE

        // Order matters: SocketTimeoutException is a subclass of IOException, so it is tested
        // first; otherwise a socket timeout would show the generic "Timeout" text.
        if (t is SocketTimeoutException) {
            Common.Prompt.showOk(fragment.activity!!, "Quick Bites Alert!", "Connection Timeout", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(flag: Boolean?) {

                }
            })
        } else if (call.isCanceled) {
            // A cancelled call shows no alert.
        } else if (t is IOException) {
            // This branch is reached only for a non-timeout IOException on a call that was not
            // cancelled, because cancellation is tested first. requireContext() throws
            // IllegalStateException when the fragment is detached, and the catch logs that instead
            // of letting it propagate.
            try {
                Common.Prompt.showOk(fragment.requireContext(), "Quick Bites Alert!", "Timeout", R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                    override fun onClick(flag: Boolean?) {

                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Any other Throwable shows its localized message as the alert body.
            Common.Prompt.showOk(fragment.activity!!, "Quick Bites Alert!", t.localizedMessage, R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(flag: Boolean?) {

                }
            })
        }
        // Cancellation is only logged; no alert is shown for it.
        if (call.isCanceled) {
            println("Call was cancelled forcefully")
        }
    }

    /**
     * Three checks in turn decide the UI: the HTTP status, then the body's success flag, then
     * whether response_data carries a non-empty vendor list.
     */
    override fun onResponse(call: Call<VenderData>, response: Response<VenderData>) {
        val progressBarLoader = fragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBarLoader.visibility = View.GONE
        if (response.isSuccessful) {
            // A false success flag skips all list updates and goes to the alert branch at the end
            // with the body's message.
            if (response.body()?.success!!) {
                // Only a non-empty vendor list counts as data; a null response_data, a null vendor
                // or an empty vendor list all go to the empty-state branch below.
                if (response.body()?.response_data != null && response.body()?.response_data?.vendor != null && !response.body()?.response_data?.vendor?.isEmpty()!!) {
                    // Stores badgeCount in the session before broadcasting it, so the session
                    // value and the notifyCount extra carry the same count.
                    UserSessionManager.setNotifySession(fragment.activity, response.body()?.response_data?.badgeCount!!)
                    // Let other screens update their notification badge
                    val intent = Intent("custom-event-name")
                    intent.putExtra("notifyCount", response.body()?.response_data?.badgeCount!!)
                    LocalBroadcastManager.getInstance(fragment.activity!!).sendBroadcast(intent)
                    // The error panel is hidden and the sort/filter bar shown both here and again
                    // in the vendor block below; both run for a non-empty vendor list.
                    val linError = fragment.myView.findViewById<RelativeLayout>(R.id.linError)
                    linError.visibility = View.GONE
                    val rl_sort_filter_list_map = fragment.myView.findViewById<RelativeLayout>(R.id.rl_sort_filter_list_map)
                    rl_sort_filter_list_map.visibility = View.VISIBLE

                    val venderData = response.body()?.response_data
                    // MetaData is a shared singleton, and each base URL is overwritten only when
                    // the server sends one, so earlier values survive a response that omits them.
                    val metaData = MetaData.getInstance()
                    if (venderData?.category_imageUrl != null) {
                        metaData.categoryBaseUrl = venderData!!.category_imageUrl
                    }

                    if (venderData?.banner_imageUrl != null) {
                        metaData.bannerBaseUrl = venderData.banner_imageUrl
                    }

                    if (venderData?.banner_data != null) {
                        // The list is cleared and refilled in place, and the new HappyOfferAdapter
                        // is built over this same list, so click positions index the current
                        // banners.
                        fragment.happyOffersClone.clear()
                        fragment.happyOffersClone.addAll(venderData.banner_data)

                        fragment.happyOfferAdapter = HappyOfferAdapter(object : HappyOfferAdapter.MyInterface {
                            override fun onCustomClick(position: Int) {
                                // Type 1 banners open their vendor directly: the vendor header is
                                // saved to the cart first, then vendorId and delivery go as
                                // strings to DeliveryChoicePrefFragment.
                                if (fragment.happyOffersClone[position].type==1) {
                                    val bundle = Bundle()
                                    bundle.putString("venderID", fragment.happyOffersClone[position].vendorId)
                                    bundle.putString("delivery", fragment.happyOffersClone[position].delivery.toString())
                                    CartManager.saveRestaurantHeader(fragment.activity!!, fragment.happyOffersClone[position].vendor)
                                    fragment.findNavController().navigate(R.id.action_DashboardFragment_to_DeliveryChoicePrefFragment, bundle)
                                } else {
                                    // Matches "promocode" ignoring case. Such banners reload the
                                    // vendor list for the banner's _id, using the selected
                                    // delivery address's coordinates when one is set and the
                                    // category coordinates otherwise.
                                    if (fragment.happyOffersClone[position].bannerType.equals("promocode",true)) {
                                        if (fragment.selectedDeliveryAddress == null) {
                                            fragment.bannerVendorList(fragment.latUsedForCategory, fragment.lngUsedForCategory, fragment.happyOffersClone[position]._id)
                                        } else {
                                            fragment.bannerVendorList(fragment.selectedDeliveryAddress!!.latitude, fragment.selectedDeliveryAddress!!.longitude, fragment.happyOffersClone[position]._id)
                                        }
                                    }
                                    else{
                                        // Every other banner navigates by a deep-link URI that
                                        // carries the banner's _id as the ID query value.
                                        val deepLink = "offers://list/?screenName=Offer Restaurants&ID=" + fragment.happyOffersClone[position]._id
                                        val direction = Uri.parse(deepLink)
                                        fragment.findNavController().navigate(direction)
                                    }
                                }
                            }

                            override fun onLoadMore() {

                            }

                        }, fragment.happyOffersClone)
                        val rv = fragment.view!!.findViewById<RecyclerView>(R.id.rcv_happy_offer_list)
                        rv.adapter = fragment.happyOfferAdapter

                        // With 2 or fewer banners, neither auto-scroll nor the jump to the middle
                        // happens. With 3 banners both run, and the jump lands at
                        // Integer.MAX_VALUE / 2 = 1073741823.
                        if (fragment.happyOffersClone.size > 2) {
                            fragment.autoScroll()
                            // Start in the middle so the auto-scrolling banners can run on in both directions
                            fragment.layoutManagerStoreFilter!!.scrollToPosition(Integer.MAX_VALUE / 2)
                        }
                    }

                    // An absent or empty category_data still clears categories and notifies the
                    // adapter, so entries from an earlier response do not stay on screen.
                    if (venderData?.category_data != null && !venderData.category_data.isEmpty()) {
                        fragment.categories.clear()
                        fragment.categories.addAll(venderData.category_data!!)
                        fragment.venderCategoryTypeAdapter.notifyDataSetChanged()
                    } else {
                        fragment.categories.clear()
                        fragment.venderCategoryTypeAdapter.notifyDataSetChanged()

                    }


                    if (venderData?.vendor != null && !venderData.vendor.isEmpty()) {
                        var rcv_nearby_vender_list = fragment.myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
                        rcv_nearby_vender_list.visibility = View.VISIBLE
                        val linError = fragment.myView.findViewById<RelativeLayout>(R.id.linError)
                        linError.visibility = View.GONE
                        val rl_sort_filter_list_map = fragment.myView.findViewById<RelativeLayout>(R.id.rl_sort_filter_list_map)
                        rl_sort_filter_list_map.visibility = View.VISIBLE
                        // vendors is refilled in place for nearbyVenderAdapter. vendorsForReset
                        // gets a new list with the same vendors, a separate copy that later edits
                        // to vendors do not touch.
                        fragment.vendors.clear()
                        fragment.vendors.addAll(venderData.vendor)
                        fragment.vendorsForReset = ArrayList()
                        fragment.vendorsForReset.addAll(venderData.vendor)
                        fragment.nearbyVenderAdapter.notifyDataSetChanged()
                        // Map markers are rebuilt from the vendors list just refreshed.
                        fragment.createNetworkMarkers(fragment.vendors)
                        // Rebuilt from scratch with each vendor whose delivery flag is false; for
                        // example, vendors with delivery true, false, false give a list of two.
                        fragment.vendorsPickupOnly = ArrayList()
                        for (i in fragment.vendors.indices) {
                            if (!fragment.vendors[i].delivery) {
                                fragment.vendorsPickupOnly.add(fragment.vendors[i])
                            }
                        }
                    }
                } else {
                    // Empty state: categories and vendors are cleared and their adapters notified,
                    // the vendor list and sort/filter bar are hidden, the error panel is shown,
                    // and the server's message is toasted.
                    fragment.categories.clear()
                    fragment.venderCategoryTypeAdapter.notifyDataSetChanged()

                    fragment.vendors.clear()
                    fragment.nearbyVenderAdapter.notifyDataSetChanged()
                    var rcv_nearby_vender_list = fragment.myView.findViewById<RecyclerView>(R.id.rcv_nearby_vender_list)
                    rcv_nearby_vender_list.visibility = View.GONE
                    val linError = fragment.myView.findViewById<RelativeLayout>(R.id.linError)
                    linError.visibility = View.VISIBLE
                    val rl_sort_filter_list_map = fragment.myView.findViewById<RelativeLayout>(R.id.rl_sort_filter_list_map)
                    rl_sort_filter_list_map.visibility = View.GONE

                    Common.MyToast.show(fragment.activity!!, response.body()!!.message)
                }

            } else {
                // When success is false, the server's message appears in an OK alert and the
                // current lists and views stay as they were.
                Common.Prompt.showOk(fragment.activity!!, "Quick Bites Alert!", response.body()!!.message, R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                    override fun onClick(flag: Boolean?) {

                    }
                })
            }
        } else {
            // For a non-2xx HTTP status, the alert shows response.message(), the HTTP reason
            // phrase, rather than any body field.
            Common.Prompt.showOk(fragment.activity!!, "Quick Bites Alert!", response.message(), R.string.prompt_ok_text, object : Common.Prompt.OnClickListener {
                override fun onClick(flag: Boolean?) {

                }
            })
        }
    }
}

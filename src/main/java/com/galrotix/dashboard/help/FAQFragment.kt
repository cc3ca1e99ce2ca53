/*
 * Fetches the signed-in customer's FAQ entries from a remote endpoint and shows each question and
 * answer as an expandable section in a vertical list. The host activity must implement
 * MyDashboardCallback, which supplies the API and connectivity objects in onViewCreated before
 * getVendorContent is called. A successful response appends one ExpandableFaqSection per entry,
 * and the shared click listener toggles a section open or closed. The in-flight Call is kept in a
 * field so onStop can cancel it and onStart can issue it again.
 */
package com.galrotix.dashboard.help

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrotix.dashboard.R
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.fragment.MyDashboardCallback
import com.galrotix.dashboard.help.headerrecycler.ExpandableFaqSection
import com.galrotix.dashboard.model.faq.FAQData
import com.github.galnotro.retrofit.network.RetrofitHendler

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionAdapter
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import studios.codelight.smartloginlibrary.UserSessionManager
import studios.codelight.smartloginlibrary.users.SmartUser

/**
 * Shared state: myView and sectionedAdapter are set during view creation and read later by the
 * async callbacks.
 */
class FAQFragment : Fragment() {
    private lateinit var smartUser: SmartUser
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var  myView: View
    lateinit var sectionedAdapter: SectionedRecyclerViewAdapter
    lateinit var myInterface: ExpandableFaqSection.ClickListener
    lateinit var myDashboardCallback: MyDashboardCallback
    lateinit var myDashboardApi: DashboardApi
    /**
     * Null until the first request is made. It always holds the latest request, so onStop cancels
     * that one and onStart checks whether it was cancelled.
     */
    var callFAQData: Call<FAQData>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        myView = inflater.inflate(R.layout.fragment_menu_faq, container, false)
        return myView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The user id read here is sent as the customer id in getVendorContent.
        smartUser = UserSessionManager.getCurrentUser(activity!!)

        // If the host activity does not implement MyDashboardCallback, this cast throws a
        // ClassCastException.
        myDashboardCallback = activity!! as MyDashboardCallback
        // The host is notified three times, each with an integer code and a text. The meaning of
        // the codes is defined by the host.
        myDashboardCallback.myDashboardCallback(
                1,
                getString(R.string.screen_faq)
        );
        myDashboardCallback.myDashboardCallback(
                2,
                getString(R.string.screen_faq)
        );

        myDashboardCallback.myDashboardCallback(
                5,
                "home tab selection "
        );

        // Both objects must be set before getVendorContent runs, because it reads
        // retrofitHendler.isConnected and calls myDashboardApi.
        myDashboardApi = myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler = myDashboardCallback.retrofitHendlerCallBack()


        // The listener is created before any section exists, because each ExpandableFaqSection
        // receives it when it is constructed in onResponse.
        myInterface = object : ExpandableFaqSection.ClickListener {
            override fun onHeaderRootViewClicked(section: ExpandableFaqSection) {
                // Position of this section (represented by the header); not used further
                val originalSectionPosition: Int = sectionedAdapter.getAdapterForSection(section).sectionPosition

                val sectionAdapter: SectionAdapter =
                        sectionedAdapter.getAdapterForSection(section)

                // Get current state
                // isExpanded = true means it is currently full expanded (not collapsed)
                val isExpanded: Boolean = section.isExpanded

                // Get current items total count
                // Needed by notifyRangeRemoved if user wants to collapse section
                // (we'll tell to the adapter notify that all those items were removed)
                // If we don't save this value, the adapter will notify the wrong number of items
                val sectionItemsTotal: Int = section.getContentItemsTotal()
                val sectionContentItemsTotal = section.getSectionContentItemsTotal()
                // Headers with no content are left unchanged, so clicking one neither flips its
                // state nor sends adapter notifications.
                if (sectionContentItemsTotal > 0) {
                    // Inversion. If it is expanded, then we want to collapse, and vice versa
                    section.isExpanded = !isExpanded

                    // Notify adapter that some items have changed
                    sectionAdapter.notifyHeaderChanged()

                    // If then current state is collapsed, then we want to expand = insert
                    // If it is expanded, we want to collapse = remove
                    if (isExpanded) {
                        // Positions are relative to the section. For example, with 3 saved items,
                        // positions 0 to 2 are reported as removed.
                        sectionAdapter.notifyItemRangeRemoved(0, sectionItemsTotal)
                    } else {
                        sectionAdapter.notifyAllItemsInserted()
                    }
                }

            }

            // Clicks on item rows are ignored.
            override fun onItemRootViewClicked(section: ExpandableFaqSection, itemAdapterPosition: Int) {
            }
        }

        // The adapter starts empty, so itemCount stays 0 until a successful response adds
        // sections. onStart relies on this to decide whether to refetch.
        sectionedAdapter = SectionedRecyclerViewAdapter()

        val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.list_view_faq)
        recyclerView.layoutManager = LinearLayoutManager(activity!!, RecyclerView.VERTICAL, false)
        recyclerView.adapter = sectionedAdapter

        // The first load starts as soon as the view exists.
        getVendorContent()
    }
    override fun onStart() {
        super.onStart()
        // A request cancelled in onStop is issued again when the fragment returns with its view.
        if (callFAQData?.isCanceled() == true && sectionedAdapter.itemCount == 0) {
            // A refetch runs only when the last call was cancelled and nothing was loaded, so
            // sections already shown are not added a second time.
            getVendorContent()
        }
    }
    override fun onStop() {
        // Cancelling makes Retrofit call onFailure with call.isCanceled() true, which logs instead
        // of showing a toast.
        callFAQData?.cancel()
        super.onStop()
    }
    private fun getVendorContent() {
        // When offline, no request is made and the progress bar stays hidden. callFAQData keeps
        // its earlier value.
        if (!(retrofitHendler.isConnected)) {
            Toast.makeText(activity!!, com.ecommerce.myaccount.R.string.no_internet, Toast.LENGTH_LONG).show()
            return
        }
        // The loader is shown here and hidden in both onFailure and onResponse.
        val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
        progressBar.visibility = View.VISIBLE

        val customerId: String = smartUser.userId
        val nameSpace  = "CustomerFaq"

        // "CustomerFaq" selects the FAQ content for this customer id.
        callFAQData = myDashboardApi.getCustomerContent(customerId, nameSpace)

        callFAQData?.enqueue(object : Callback<FAQData> {
            override fun onFailure(call: Call<FAQData>, t: Throwable) {
                val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
                progressBar.visibility = View.GONE
                // Cancellation from onStop is not shown to the user. Any other failure shows the
                // throwable's message.
                if (call.isCanceled()) {
                    Log.e("TAG", "request was cancelled")
                } else {
                    Toast.makeText(
                            activity!!,
                            t.message,
                            Toast.LENGTH_LONG
                    ).show()
                }
            }

            override fun onResponse(
                    call: Call<FAQData>,
                    response: Response<FAQData>
            ) {
                val progressBar = myView.findViewById<View>(R.id.progressBarLoader)
                progressBar.visibility = View.GONE
                // isSuccessful is true only for HTTP 2xx codes. Other codes show the HTTP reason
                // phrase in the else branch.
                if (response.isSuccessful) {
                    val customerData = response.body()
                    // An HTTP success can still carry success = false in the body. In that case
                    // the body's message is shown.
                    if (customerData!!.success) {
                        if (customerData.responseData != null && customerData.responseData.content != null) {
                            val content = customerData.responseData.content
                            // A null or empty list adds nothing, so the list stays empty.
                            if (content.content != null && content.content?.isNotEmpty() == true) {
                                for (data in content.content) {
                                    // Sections are added in the order of the response. For
                                    // example, two entries give two headers in that order.
                                    sectionedAdapter.addSection(ExpandableFaqSection(data.question, data.answer, myInterface))
                                }
                            }
                        }
                    } else {
                        Toast.makeText(
                                activity!!,
                                customerData.message,
                                Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                            activity!!,
                            response.message(),
                            Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })
    }
}

/*
 * Shows a fixed help text screen. onCreateView inflates the layout. onViewCreated then casts the
 * host activity to MyDashboardCallback and sends it two numbered commands, each carrying the FAQ
 * screen title. It also gets the shared dashboard API and network handler from the host, and
 * renders a fixed HTML terms passage into the text view. Rendering depends on SDK level because
 * the fromHtml overload that takes a flag exists only from Android N.
 */
package com.galrotix.dashboard.help

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.galrotix.dashboard.R
import com.galrotix.dashboard.api.DashboardApi
import com.galrotix.dashboard.fragment.MyDashboardCallback
import com.github.galnotro.retrofit.network.RetrofitHendler

class AppHelpFragment : Fragment() {
    /**
     * Set in onCreateView and returned as the fragment's root view.
     */
    lateinit var myView:View
    lateinit var myDashboardCallback: MyDashboardCallback
    /**
     * This and myDashboardApi are set only in onViewCreated, so reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var retrofitHendler: RetrofitHendler
    lateinit var myDashboardApi: DashboardApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       myView=inflater.inflate(R.layout.fragment_menu_help, container, false)
        return myView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws NullPointerException if the fragment is not attached, and ClassCastException if
        // the host activity does not implement MyDashboardCallback.
        myDashboardCallback=activity!! as MyDashboardCallback
        // What commands 1 and 2 do is up to the host; both calls pass the same screen title
        // string.
        myDashboardCallback.myDashboardCallback(1,getString(R.string.screen_faq))
        myDashboardCallback.myDashboardCallback(2,getString(R.string.screen_faq))
        myDashboardApi=myDashboardCallback.myDashboardApiCallBack()
        retrofitHendler=myDashboardCallback.retrofitHendlerCallBack()

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            // requireView returns the view inflated in onCreateView, so atvHelp must exist in
            // fragment_menu_help.
            requireView().findViewById<AppCompatTextView>(R.id.atvHelp).text=Html.fromHtml("<h3>1. Terms</h3>\n<p>By accessing our app, Demo Kitchen, you are agreeing to be bound by these terms of service, all applicable laws and regulations, and agree that you are responsible for compliance with any applicable local laws. If you do not agree with any of these terms, you are prohibited from using or accessing Demo Kitchen. The materials contained in Demo Kitchen are protected by applicable copyright and trademark law.</p>\n<p>These terms and conditions are governed by and construed in accordance with the laws of USA and you irrevocably submit to the exclusive jurisdiction of the courts in that State or location.</p>\n", Html.FROM_HTML_MODE_LEGACY)
        }else{
            // Devices below Android N only have the single-argument fromHtml, which renders the
            // same markup without a mode flag.
            requireView().findViewById<AppCompatTextView>(R.id.atvHelp).text=Html.fromHtml("<h3>1. Terms</h3>\n<p>By accessing our app, Demo Kitchen, you are agreeing to be bound by these terms of service, all applicable laws and regulations, and agree that you are responsible for compliance with any applicable local laws. If you do not agree with any of these terms, you are prohibited from using or accessing Demo Kitchen. The materials contained in Demo Kitchen are protected by applicable copyright and trademark law.</p>\n<p>These terms and conditions are governed by and construed in accordance with the laws of USA and you irrevocably submit to the exclusive jurisdiction of the courts in that State or location.</p>\n")
        }
    }

}

/*
 * Bottom sheet that loads the "authorization_url" argument into a WebView with JavaScript enabled,
 * and dismisses itself when its close button is tapped. The page is loaded once, when the view is
 * created.
 */
package com.galrotix.mywallet.fragment.paymentfrag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galrotix.dashboard.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The wallet top-up's payment page (argument "authorization_url") in a sheet; its close button
 * dismisses it.
 */
class PaymentBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_payment_bottomsheet, container, false)
        val webview = view.findViewById<WebView>(R.id.webview)
        webview.settings.javaScriptEnabled = true
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to a browser app.
        webview.webViewClient = WebViewClient()
        webview.loadUrl(arguments?.getString("authorization_url").toString())
        view.findViewById<View>(R.id.btn_close_payment).setOnClickListener { dismiss() }
        return view
    }
}

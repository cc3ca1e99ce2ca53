/*
 * Shows a bottom sheet whose WebView loads the authorization URL passed in the arguments, and
 * watches each navigation for the success address. On creation it casts the host activity to
 * MyCheckoutCallback, sends it events 1, 2 and 3, and takes the API and network handler from it.
 * When a navigated URL, with its query removed, equals the success address, the sheet swaps the
 * cancel button for the success button and clears the stored cart state through CartManager. The
 * success button opens the orders deep link and dismisses the sheet. The cancel button only
 * dismisses it.
 */
package com.galrotix.checkout.fragment

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.navigation.fragment.findNavController

import com.galrotix.checkout.R
import com.galrotix.checkout.api.MyCheckoutApi
import com.github.galnotro.retrofit.network.RetrofitHendler
import com.github.galnotro.retrofit.network.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import studios.codelight.smartloginlibrary.CartManager

class PaystackBottomFragment : BottomSheetDialogFragment() {
    lateinit var myView: View
    lateinit var myCheckoutCallback: MyCheckoutCallback
    lateinit var myCheckoutApi: MyCheckoutApi
    lateinit var retrofitHendler: RetrofitHendler

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        myView = inflater.inflate(R.layout.fragment_paystack_bottom_list_dialog, container, false)

        // Throws ClassCastException if the host activity does not implement MyCheckoutCallback, so
        // every host of this sheet must implement it.
        myCheckoutCallback = activity!! as MyCheckoutCallback
        myCheckoutCallback.myCheckoutCallback(1, getString(R.string.screen_cart))
        myCheckoutCallback.myCheckoutCallback(2, getString(R.string.screen_cart))
        myCheckoutCallback.myCheckoutCallback(3, "Gone the place order view")
        myCheckoutApi = myCheckoutCallback.apiCheckoutCallBack()
        retrofitHendler = myCheckoutCallback.retrofitHendlerCallBack()

        // The root spans the parent's width and takes the height from Utils.getScreenHeight, so
        // the sheet is screen-tall rather than wrapped to its content.
        myView.findViewById<LinearLayout>(R.id.root).layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getScreenHeight(context)
            )
        )

        val authorization_url = arguments?.getString("authorization_url")
        val webview = myView.findViewById<WebView>(R.id.webview)
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {

                val url1 = request?.url
                Log.e("@@@@@yes", url1.toString())

                val img_btn_calncel = myView.findViewById<ImageButton>(R.id.img_btn_calncel)
                val url = url1.toString()
                // Splitting on the first question mark separates the address from its query, so
                // the success address followed by any query string still matches.
                val value = url.split("?")
                Log.e("@@@@@yes", value.toString())
                // The comparison is exact and case-sensitive. Any other address leaves both
                // buttons and the cart untouched.
                if(value.size>0 && value[0].equals("https://app.checkout.example:3481/api/paymentSuccess/success")){
                    img_btn_calncel.visibility = View.GONE
                    val img_btn_success = requireView().findViewById<ImageButton>(R.id.img_btn_success)
                    img_btn_success.visibility = View.VISIBLE
                    // Clears the cart, restaurant, restaurant preference and applied promo code
                    // only once the success address is reached, so a cancelled payment keeps the
                    // cart.
                    CartManager.deleteCart(activity!!)
                    CartManager.deleteRestaurant(activity!!)
                    CartManager.deleteRestaurantPreference(activity!!)
                    CartManager.deleteAppiedPromoCode(activity!!)
                }

                // Returns the default WebViewClient decision, which is false, so the WebView still
                // loads every URL, including the success page itself.
                return super.shouldOverrideUrlLoading(view, request)
            }
        })
        webview.loadUrl(authorization_url.toString())

        val img_btn_calncel = myView.findViewById<ImageButton>(R.id.img_btn_calncel)
        val img_btn_success = myView.findViewById<ImageButton>(R.id.img_btn_success)
        img_btn_calncel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }
        })

        img_btn_success.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The orders screen is reached through a deep link. Navigation throws
                // IllegalArgumentException if the graph declares no matching deep link.
                val uri: Uri = Uri.parse("myOrders://myOrders")
                findNavController().navigate(uri)
                dismiss()
            }
        })

        return myView
    }
}

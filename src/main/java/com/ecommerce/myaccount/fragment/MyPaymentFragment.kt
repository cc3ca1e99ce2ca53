/*
 * Shows the payment screen by reusing the my-account layout, retitling its toolbar and making the
 * toolbar image a back button that returns to the previous navigation destination.
 */
package com.ecommerce.myaccount.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.ecommerce.myaccount.R

class MyPaymentFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my_account, container, false)
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener {
            // popBackStack returns false when nothing can be popped; the result is ignored, so the
            // tap then does nothing.
            findNavController().popBackStack()
        }
        view.findViewById<TextView>(R.id.toolbar_title).setText(getString(R.string.my_payment));

        return view
    }
}

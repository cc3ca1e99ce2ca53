/*
 * Shows one of three agreement texts, chosen by the "page" argument, under a toolbar whose back
 * button pops the navigation stack.
 */
package com.galrotix.login.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.galrotix.login.R

/**
 * Shows the terms of service or a privacy text; opened by the ecommerce://agreement/{page} deep links.
 */
class AgreementFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_agreement, container, false)
        // arguments!! throws when the fragment has no arguments. A missing or unrecognised page,
        // such as null or "cookies", falls to the else branch and shows the privacy text.
        val (title, text) = when (arguments!!.getString("page")) {
            "terms-of-service" -> R.string.agreement_terms_title to R.string.agreement_terms
            "more-privacy-policy" -> R.string.agreement_more_privacy_title to R.string.agreement_more_privacy
            else -> R.string.agreement_privacy_title to R.string.agreement_privacy
        }
        view.findViewById<TextView>(R.id.toolbar_title).setText(title)
        view.findViewById<TextView>(R.id.tvAgreement).setText(text)
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        // Pops this fragment off the navigation back stack instead of finishing the hosting
        // activity, so the previous login screen comes back.
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener { findNavController().popBackStack() }
        return view
    }
}

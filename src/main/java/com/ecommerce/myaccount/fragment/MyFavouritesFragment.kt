/*
 * Shows the favourites screen by reusing the my-account layout with a different toolbar title, and
 * turns the toolbar image into a back button that pops the navigation back stack.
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

class MyFavouritesFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_my_account, container, false);

        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setImageResource(R.drawable.ic_back_button)
        // findNavController throws if this fragment is not hosted by a NavController.
        view.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener {
            findNavController().popBackStack()
        }
        view.findViewById<TextView>(R.id.toolbar_title).setText(getString(R.string.screen_view_favourite));

        return view
    }
}

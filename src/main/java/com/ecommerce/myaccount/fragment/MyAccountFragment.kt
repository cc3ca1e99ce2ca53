/*
 * Builds the account screen each time its view is created. The host activity is taken as a
 * MyAccountCallback and sent commands 1, 2 and 3, each carrying the account-screen title string.
 * Four buttons navigate through the nav controller: profile, favourites, payments and
 * refer-and-earn. The stored session user then picks the panel. A server-logged-in user sees the
 * customer panel. Anyone else sees the guest panel, with a placeholder image and a become-member
 * button that logs out and opens the logout screen.
 */
package com.ecommerce.myaccount.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.normelor.common.util.ImageUtil
import com.ecommerce.myaccount.R
import com.google.android.material.button.MaterialButton
import modularization.libraries.actions.Actions
import studios.codelight.smartloginlibrary.UserSessionManager

class MyAccountFragment : Fragment() {
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var myAccountCallback: MyAccountCallback
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view=inflater.inflate(R.layout.fragment_my_account, container, false)
        // Throws if the fragment is detached from its activity, and throws a ClassCastException if
        // the host activity does not implement MyAccountCallback.
        myAccountCallback=activity!! as MyAccountCallback

        myAccountCallback.myAccountCallback(1,getString(R.string.screen_my_account))
        myAccountCallback.myAccountCallback(2,getString(R.string.screen_my_account))
        myAccountCallback.myAccountCallback(3,getString(R.string.screen_my_account))

        view.findViewById<MaterialButton>(R.id.btnViewProfile).setOnClickListener {
            findNavController().navigate(R.id.action_MyAccountFragment_to_ViewProfileFragment)
        }

        view.findViewById<MaterialButton>(R.id.btnMyFavourite).setOnClickListener {
            findNavController().navigate(R.id.FavoriteListFragment)
        }

        view.findViewById<MaterialButton>(R.id.btnMyPayment).setOnClickListener {
            findNavController().navigate(R.id.MyPaymentFragment)
        }

        // Read once per view creation, so a later session change shows only when the view is
        // rebuilt.
        val smartUser = UserSessionManager.getCurrentUser(activity)
        view.findViewById<MaterialButton>(R.id.btnReferNEarn).setOnClickListener {
            findNavController().navigate(R.id.action_MyAccountFragment_to_referEarn)
        }

        // Each branch leaves exactly one of the two panels visible.
        if(smartUser.isServerLogin) {
            view.findViewById<ConstraintLayout>(R.id.constraintLayout_guest_type).visibility = View.GONE
            view.findViewById<LinearLayoutCompat>(R.id.ll_customer_type).visibility = View.VISIBLE
        } else {
            view.findViewById<ConstraintLayout>(R.id.constraintLayout_guest_type).visibility = View.VISIBLE
            view.findViewById<LinearLayoutCompat>(R.id.ll_customer_type).visibility = View.GONE
            view.findViewById<MaterialButton>(R.id.mbtBecomemember).setOnClickListener {
                // The logout intent starts only when the session logout reports true; otherwise
                // the tap does nothing.
                if (UserSessionManager.logout(activity)) {
                    startActivity(Actions.openLogoutIntent(activity!!))
                }
            }
            ImageUtil.loadImageGuest(R.drawable.add_logo,activity, view.findViewById(R.id.imgProfile))
        }

        return view

    }


}

/*
 * Displays a recovered email address passed in the "email" argument and sends the user back to the
 * login screen. Both the toolbar back button and the OK button navigate to loginFragment while
 * popping the back stack up to it, non-inclusively. This removes the recovery screens in between
 * and keeps the existing login entry.
 */
package com.galrotix.login.fragment.forgotpassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.galrotix.login.R

class DisplayForgotEmailFragment : Fragment() {
    lateinit var email:String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resize mode lets the window shrink around the soft keyboard.
        activity!!.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val myView: View = inflater.inflate(R.layout.fragment_display_forget_email, container, false)
        val textView: TextView = myView.findViewById(R.id.toolbar_title)
        textView.text = getString(R.string.screen_forgot_your_email_display)
        myView.findViewById<ImageView>(R.id.img_back_toggle_menu)
            .setImageResource(R.drawable.ic_back_button)
        myView.findViewById<ImageView>(R.id.img_back_toggle_menu).setOnClickListener {
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.loginFragment, false).build()
            findNavController().navigate(R.id.loginFragment, null, navOptions)
        }

        // Both !! assertions throw if the fragment was opened without arguments or without an
        // "email" string, so whoever navigates here must supply it.
        email=arguments!!.getString("email")!!
        val forgetEmail = myView.findViewById<TextView>(R.id.displayEmail)
        forgetEmail.text=email.toString()

        val btnSubmit: Button = myView.findViewById(R.id.mbtOk)
        btnSubmit.setOnClickListener {
            val navOptions = NavOptions.Builder().setPopUpTo(R.id.loginFragment, false).build()
            findNavController().navigate(R.id.loginFragment, null, navOptions)
        }
        return myView
    }

}

/*
 * On a click, dismisses the dialog, shows the fragment's loader, stores a new UssdPopRunnable on
 * the fragment and posts it after one second. That runnable then verifies the reference and
 * reposts itself at the fragment's delay.
 */
package com.galrotix.checkout.fragment

import android.app.Dialog
import android.view.View

import com.galrotix.checkout.R

class UssdPopClickListener(
    val fragment : MyCartFragment,
    private val dialog: Dialog,
    val reference: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
        val progressBar = fragment.myView.findViewById<View>(R.id.progressBarLoader)
        progressBar.visibility = View.VISIBLE

        fragment.runnable = UssdPopRunnable(this)
        fragment.handler.postDelayed(fragment.runnable , 1000)

    }
}

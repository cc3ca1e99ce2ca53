/*
 * Closes the given dialog whenever the view it is attached to is clicked.
 */
package com.galrotix.checkout.fragment

import android.app.Dialog
import android.view.View

internal class PinVerificationDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}

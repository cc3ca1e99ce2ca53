/*
 * Click listener that dismisses the Dialog it was constructed with on any view tap.
 */
package com.galrotix.dashboard.fragment

import android.app.Dialog
import android.view.View

internal class BannerOfferCodeDismissListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

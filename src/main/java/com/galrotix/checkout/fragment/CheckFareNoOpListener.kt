/*
 * DialogInterface click listener whose onClick ignores the dialog and button.
 */
package com.galrotix.checkout.fragment

import android.content.DialogInterface

object CheckFareNoOpListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
    }
}

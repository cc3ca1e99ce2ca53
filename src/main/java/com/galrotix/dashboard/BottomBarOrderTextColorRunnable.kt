/*
 * Sets the orders tab label to the active icon colour when run, using the listener's activity as
 * the colour context.
 */
package com.galrotix.dashboard

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

class BottomBarOrderTextColorRunnable (private val listener: BottomBarOrderClickListener,private val atvtOrder: AppCompatTextView):Runnable {
    override fun run() {
        atvtOrder.setTextColor(ContextCompat.getColor(listener.activity, R.color.colorVectorIcon))
    }
}

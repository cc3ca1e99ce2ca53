/*
 * Fills an error layout found under the given view: each public method picks an image, a title and
 * a message and passes them to show, which sets one image view and two text views.
 */
package com.normelor.commonerror

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

/**
 * Fills the full-screen error layout (layout_error_handler): an image, a title and a message.
 */
class FullScreenUIErrorHandler(private val activity: Activity, private val view: View) {

    fun showSweetEmptyUI(title: String, message: String, @DrawableRes image: Int) = show(title, message, image)

    /**
     * The error and offline screens use the same drawable; their titles and messages come from
     * string resources.
     */
    fun showSweetErrorUI(message: String) = show(activity.getString(R.string.error_title), message, R.drawable.ic_adb_black_24dp)

    fun showSweetNoInternetUI() =
        show(activity.getString(R.string.offline_title), activity.getString(R.string.no_internet), R.drawable.ic_adb_black_24dp)

    fun showSweetCustomErrorUI(title: String, message: String, @DrawableRes image: Int) = show(title, message, image)

    private fun show(title: String, message: String, @DrawableRes image: Int) {
        view.findViewById<ImageView>(R.id.imgError).setImageResource(image)
        view.findViewById<TextView>(R.id.tvErrorTitle).text = title
        view.findViewById<TextView>(R.id.tvErrorMessage).text = message
    }
}

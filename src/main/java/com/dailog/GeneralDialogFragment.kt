/*
 * Shows a dialog with two buttons. Its small title, big title, description and both button labels
 * are read from the argument bundle, which newInstance attaches. A tap on either button closes the
 * dialog and then tells the listener which one was pressed. The listener is a plain field and is
 * not in the bundle, so it must be set on the instance before the user taps.
 */
package com.dailog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.galrotix.dashboard.R

/**
 * A question with two answers; the titles, text and button labels come in the arguments.
 */
class GeneralDialogFragment : DialogFragment() {

    interface OnItemChooseListener {
        fun onItemChoose(isAccepted: Boolean, value: String)
    }

    private var listener: OnItemChooseListener? = null

    fun setOnItemChooseListener(listener: OnItemChooseListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_general_dialog, container, false)
        // requireArguments throws if the fragment was built without a bundle; a key missing from
        // the bundle gives null text.
        val args = requireArguments()
        view.findViewById<TextView>(R.id.tvSmallTitle).text = args.getString("smallTitle")
        view.findViewById<TextView>(R.id.tvBigTitle).text = args.getString("bigTitle")
        view.findViewById<TextView>(R.id.tvDesc).text = args.getString("desc")
        // Both buttons get the same wiring, with the positive button reporting true and the
        // negative one false.
        for ((id, accepted) in listOf(R.id.btnPositive to true, R.id.btnNegative to false)) {
            val button = view.findViewById<TextView>(id)
            button.text = args.getString(if (accepted) "positiveBTNTitle" else "negativeBTNTitle")
            button.setOnClickListener {
                dismiss()
                // The dialog is dismissed before the callback runs; value is always an empty
                // string, and with no listener set nothing is reported.
                listener?.onItemChoose(accepted, "")
            }
        }
        return view
    }

    companion object {
        fun newInstance(bundle: Bundle) = GeneralDialogFragment().apply { arguments = bundle }
    }
}

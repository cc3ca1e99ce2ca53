/*
 * Shows a full-screen error state chosen by the "errorType" argument and reports retries.
 * onViewCreated wraps the inflated view in a FullScreenUIErrorHandler and passes the argument to
 * handleError. handleError draws the matching UI and wires the Try Again button. A click posts a
 * map with ERROR_TYPE set to RETRY to the activity-scoped ErrorSharedViewModel, so observers in
 * the activity receive it.
 */
package com.normelor.commonerror

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

class DisplayErrorFragment : Fragment() {
    private lateinit var myView: View
    private lateinit var fullScreenUIErrorHandler: FullScreenUIErrorHandler
    private val model: ErrorSharedViewModel by activityViewModels()
    private var passValueToErrorScreen = HashMap<String, Any>()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_error_handler, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myView = view
        fullScreenUIErrorHandler = FullScreenUIErrorHandler(activity!!, view)
        // The argument must exist and name an ErrorType constant, or the cast or valueOf throws.
        // myView and the handler must be set first.
        handleError(arguments?.get("errorType") as String)


    }

    private fun handleError(sweetErrorType: String) {
        when (ErrorType.valueOf(sweetErrorType)) {
            ErrorType.EMPTY_UI -> fullScreenUIErrorHandler.showSweetEmptyUI(
                getString(R.string.sweets), getString(R.string.sweet),
                R.drawable.ic_adb_black_24dp
            )
            ErrorType.ERROR_UI -> fullScreenUIErrorHandler.showSweetErrorUI(getString(R.string.sweets))

            // All three connectivity and timeout types share the no-internet screen.
            ErrorType.NO_INTERNET,
            ErrorType.CONNECTION_TIME_OUT,
            ErrorType.TIME_OUT -> fullScreenUIErrorHandler.showSweetNoInternetUI()

            ErrorType.NETWORK_GENERAL -> fullScreenUIErrorHandler.showSweetNoInternetUI()

            ErrorType.CUSTOM -> fullScreenUIErrorHandler.showSweetCustomErrorUI(
                getString(R.string.no_sweets_found), getString(
                    R.string.come_later_again
                ), R.drawable.ic_adb_black_24dp
            )

            else -> {
            }
        }

        // Attached for every type, including RETRY, which the when leaves without UI.
        myView.findViewById<Button>(R.id.btnTryAgain).setOnClickListener {
            val report = HashMap<String, Any>()
            report[ConstantKeys.ERROR_TYPE] = ErrorType.RETRY
            model.clicked(report)
        }
    }




}

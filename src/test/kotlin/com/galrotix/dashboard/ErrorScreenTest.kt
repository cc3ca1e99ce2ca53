/*
 * Checks that the shared error screen takes its text from the errorType deep-link argument. It
 * also checks that Try Again reports a retry through the activity-scoped ErrorSharedViewModel.
 */
package com.galrotix.dashboard

import android.net.Uri
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.normelor.commonerror.ConstantKeys
import com.normelor.commonerror.ErrorSharedViewModel
import com.normelor.commonerror.ErrorType
import modularization.libraries.actions.Actions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.TestApp
import testutil.TestApp.click
import testutil.loadedDashboard

@RunWith(RobolectricTestRunner::class)
class ErrorScreenTest {

    @Test
    fun errorScreenShowsItsKindAndReportsTryAgain() {
        val activity = TestApp.loadedDashboard("ada.error@example.com")
        val text = { id: Int -> activity.findViewById<TextView>(id).text.toString() }
        // Without an errorType argument, the screen shows its generic title and message.
        activity.navController.navigate(Uri.parse(Actions.erroruiUri))
        TestApp.idle()
        assertEquals("Something went wrong", text(R.id.tvErrorTitle))
        assertEquals("Nothing to show", text(R.id.tvErrorMessage))

        activity.navController.navigate(Uri.parse(Actions.erroruiUri + "?errorType=NO_INTERNET"))
        TestApp.idle()
        assertEquals("You are offline", text(R.id.tvErrorTitle))
        val reports = mutableListOf<Any?>()
        // The observer is added after navigation, and LiveData hands a new observer its current
        // value. A list holding only RETRY therefore also shows nothing was posted before the
        // button tap.
        ViewModelProvider(activity).get(ErrorSharedViewModel::class.java).errorStateLiveData.observe(activity) { reports.add(it[ConstantKeys.ERROR_TYPE]) }
        click(activity, R.id.btnTryAgain)
        assertEquals(listOf(ErrorType.RETRY), reports)
    }
}

/*
 * Feeds address suggestions from a Places client to an autocomplete text view. Filtering runs
 * performFiltering on the filter's worker thread, which calls getAutocomplete to build a request
 * and block on its task. publishResults then stores the list in mResultList and notifies the view.
 * getCount, getItem and getView read only mResultList. When a suggestion is picked,
 * convertResultToString puts its full text into the field.
 */
package com.galrotix.dashboard.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.TypeFilter
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import java.util.ArrayList
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * context must be non-null, since the !! throws NullPointerException at construction; the row
 * layout shows two lines, with text1 as the id the base adapter fills.
 */
class AutoCompleteAdapter(context: Context?, private val placesClient: PlacesClient) :
    ArrayAdapter<AutocompletePrediction?>(
        context!!,
        android.R.layout.simple_expandable_list_item_2,
        android.R.id.text1
    ), Filterable {
    /**
     * Stays null until the first non-empty result is published; empty results later leave the
     * previous list in place.
     */
    private var mResultList: List<AutocompletePrediction?>? = null

    override fun getCount(): Int {
        return mResultList!!.size
    }

    override fun getItem(position: Int): AutocompletePrediction? {
        return mResultList!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base adapter inflates or reuses the two-line row, and the lines below overwrite both
        // texts with the primary and secondary parts of the prediction, unstyled because the style
        // argument is null.
        val view = super.getView(position, convertView, parent)
        val item = getItem(position)
        val textView1 = view.findViewById<TextView>(android.R.id.text1)
        val textView2 = view.findViewById<TextView>(android.R.id.text2)
        if (item != null) {
            textView1.text = item.getPrimaryText(null)
            textView2.text = item.getSecondaryText(null)
        }
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence): FilterResults? {
                val results = FilterResults()
                val filterData: MutableList<AutocompletePrediction?> = ArrayList()
                // A null list, caused by failure or timeout, is published with count 0.
                val resultList: List<AutocompletePrediction?>? = getAutocomplete(constraint)
                results.values = resultList
                if (resultList != null) {
                    results.count = resultList.size
                } else {
                    results.count = 0
                }
                return results
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                try {
                    if (results != null && results.count > 0) {
                        // The cast matches what performFiltering stored in values, a list returned
                        // by getAutocomplete.
                        mResultList = results.values as List<AutocompletePrediction?>
                        notifyDataSetChanged()
                    } else {
                        // Asks attached views to treat the current data as no longer valid,
                        // without replacing mResultList.
                        notifyDataSetInvalidated()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun convertResultToString(resultValue: Any): CharSequence {
                return if (resultValue is AutocompletePrediction) {
                    resultValue.getFullText(null)
                } else {
                    super.convertResultToString(resultValue)
                }
            }
        }
    }

    private fun getAutocomplete(constraint: CharSequence): List<AutocompletePrediction?>? {
        // Each request gets a new session token and is limited by TypeFilter.ADDRESS to address
        // predictions; the query is the typed text as a string.
        val autocompletePredictionsRequest = FindAutocompletePredictionsRequest.builder()
            .setQuery(constraint.toString())
            .setCountry("")
            .setSessionToken(AutocompleteSessionToken.newInstance())
            .setTypeFilter(TypeFilter.ADDRESS)
        val results = placesClient.findAutocompletePredictions(
            autocompletePredictionsRequest.build()
        )
        // Blocks the filter's worker thread until the predictions arrive
        try {
            // Waits at most 60 seconds. On failure, interruption or timeout the exception is
            // printed and execution falls through to the check below. An answered task needs no
            // wait (and a host that filters on the main thread forbids it).
            if (!results.isComplete) Tasks.await(results, 60,TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: TimeoutException) {
            e.printStackTrace()
        }
        // Falls back to null whenever the task did not succeed; for example, a task still pending
        // after the 60-second wait is not successful, so null is returned and the filter publishes
        // a count of 0.
        if (results.isSuccessful() && results.getResult() != null) {
            return results.getResult()!!.autocompletePredictions
        }
        return null
    }
}

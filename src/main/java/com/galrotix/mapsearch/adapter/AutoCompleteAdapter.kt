/*
 * An ArrayAdapter whose rows come from its own mResultList rather than the base array. The Filter
 * fetches address predictions from the Places client on the filter's worker thread, and
 * publishResults swaps them in. getCount, getItem and getView all read that list. Each query
 * builds a fresh request with a new session token and the current country. Choosing a suggestion
 * puts the prediction's full text into the field.
 */
package com.galrotix.mapsearch.adapter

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
import java.util.concurrent.TimeUnit

/**
 * Place suggestions for the typed text (name in text1, the rest in text2), limited to the country
 * of the address found last (setCountry).
 */
class AutoCompleteAdapter(context: Context?, private val placesClient: PlacesClient) :
    ArrayAdapter<AutocompletePrediction?>(context!!, android.R.layout.simple_expandable_list_item_2, android.R.id.text1),
    Filterable {
    private var mResultList: List<AutocompletePrediction?> = listOf()
    private var country = ""

    /** The ISO 3166-1 alpha-2 code of the country to suggest places in. */
    fun setCountry(country: String) {
        this.country = country
    }

    /**
     * getCount and getItem override the base adapter, so its own item array stays unused.
     * mResultList is only ever replaced whole, never edited in place.
     */
    override fun getCount(): Int = mResultList.size

    override fun getItem(position: Int): AutocompletePrediction? = mResultList[position]

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // super.getView inflates the two-line row and fills text1 from the item's toString; the
        // lines below overwrite both lines with the prediction's parts.
        val view = super.getView(position, convertView, parent)
        val item = getItem(position)
        if (item != null) {
            view.findViewById<TextView>(android.R.id.text1).text = item.getPrimaryText(null)
            view.findViewById<TextView>(android.R.id.text2).text = item.getSecondaryText(null)
        }
        return view
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /** Runs on the filter's worker thread, so it may wait for the answer. */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val results = FilterResults()
                // A null constraint gives a count of 0, so publishResults invalidates the list
                // instead of replacing it.
                val resultList = if (constraint == null) null else getAutocomplete(constraint)
                results.values = resultList
                results.count = resultList?.size ?: 0
                return results
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(constraint: CharSequence?, results: FilterResults) {
                // With no results, mResultList keeps the previous predictions, and
                // notifyDataSetInvalidated tells the dropdown its data is no longer valid.
                if (results.count > 0) {
                    mResultList = results.values as List<AutocompletePrediction?>
                    notifyDataSetChanged()
                } else {
                    notifyDataSetInvalidated()
                }
            }

            override fun convertResultToString(resultValue: Any?): CharSequence =
                if (resultValue is AutocompletePrediction) resultValue.getFullText(null) else super.convertResultToString(resultValue)
        }
    }

    private fun getAutocomplete(constraint: CharSequence): List<AutocompletePrediction?>? {
        val request = FindAutocompletePredictionsRequest.builder()
            .setQuery(constraint.toString())
            .setCountry(country)
            .setSessionToken(AutocompleteSessionToken.newInstance())
            .setTypeFilter(TypeFilter.ADDRESS)
            .build()
        val results = placesClient.findAutocompletePredictions(request)
        try {
            // Blocks the worker thread for up to 60 seconds. On a timeout or interruption the
            // exception is printed and the task is still unfinished, so it is not successful and
            // the method returns null.
            if (!results.isComplete) Tasks.await(results, 60, TimeUnit.SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A failed or unfinished task yields null, which performFiltering turns into a count of 0.
        return if (results.isSuccessful) results.result?.autocompletePredictions else null
    }
}

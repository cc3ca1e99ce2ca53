/*
 * Shows state names in a drop-down and passes the tapped state's _id and name to the fragment's
 * click interface. Rows are reused the same way as in the city adapter: drop_down_item is inflated
 * once per new row, and its TextView is cached in a ViewHolder kept as the view's tag.
 */
package com.galrotix.mapsearch.model.allstate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.galrotix.checkout.model.allstate.ResponseData
import com.galrotix.mapsearch.AddDeliveryAddressFragment
import com.galrotix.mapsearch.R

class StateAdapter(
    items: List<ResponseData>,
    ctx: Context,
    var itemClickListener: AddDeliveryAddressFragment.ItemClickInterfaces
) : ArrayAdapter<ResponseData>(ctx, R.layout.drop_down_item, items) {

    override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.drop_down_item, viewGroup, false)
            holder = ViewHolder()
            holder.title = view.findViewById(R.id.menuItem)

        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        // Bound on every call so a recycled row reports its current position
        holder.title.setOnClickListener {
            val item = getItem(position)
            // Unlike the city adapter, this throws when there is no item at the position, instead
            // of sending empty strings.
            itemClickListener.itemClick(item!!._id, item!!.name)
        }

        val current = getItem(position)
        holder.title.text = current!!.name
        view.tag = holder
        return view
    }

    private class ViewHolder internal constructor() {
        internal lateinit var title: TextView
    }

}

/*
 * Feeds city entries into a dropdown list, showing each name in a drop_down_item row and passing
 * the tapped entry's id and name to the supplied click listener. A ViewHolder kept in each row's
 * tag lets a recycled row reuse its TextView without another findViewById lookup.
 */
package com.galrotix.login.model.allcity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.galrotix.login.R
import com.galrotix.login.fragment.ItemClickInterfaces

class CityAdapter(items: List<ResponseData>, ctx: Context, var itemClickListener: ItemClickInterfaces) :
    ArrayAdapter<ResponseData>(ctx, R.layout.drop_down_item, items) {

    private class ViewHolder {

        internal var title: TextView? = null

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view: View? = null
        val holder: ViewHolder?
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(R.layout.drop_down_item, parent, false)
            holder = ViewHolder()
            holder.title = view!!.findViewById<View>(R.id.menuItem) as TextView
        } else {
            view = convertView
            // A reused row must already carry the ViewHolder tag written at the end of the call
            // that first built it.
            holder = view.tag as ViewHolder
        }

        // Bound on every call so a recycled row reports its current position
        holder.title!!.setOnClickListener {
            // The item is looked up when the tap happens, using the position captured at binding.
            val clicked = getItem(position)!!
            itemClickListener.itemClick(clicked.id, clicked.name)
        }

        val city = getItem(position)!!

        holder.title!!.text = city.name

        view!!.tag = holder
        return view
    }

}

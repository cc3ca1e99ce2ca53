/*
 * Feeds state entries into a dropdown list, showing each name in a drop_down_item row and
 * reporting the tapped entry's _id and name to the supplied click listener. A ViewHolder stored in
 * each row's tag lets a recycled row reuse its TextView instead of searching for it again.
 */
package com.galrotix.login.model.allstate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.galrotix.login.R
import com.galrotix.login.fragment.ItemClickInterfaces

class StateAdapter(items: List<ResponseData>, ctx: Context, var itemClickListener: ItemClickInterfaces) :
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
            // Relies on the tag set at the end of the call that created this row.
            holder = view.tag as ViewHolder
        }

        // Bound on every call so a recycled row reports its current position
        holder.title!!.setOnClickListener {
            val responseState = getItem(position)!!
            itemClickListener.itemClick(responseState._id, responseState.name)
        }

        val state = getItem(position)!!

        holder.title!!.text = state.name

        // Written for new and reused rows alike, so the next reuse of this view finds its holder.
        view!!.tag = holder
        return view
    }

}

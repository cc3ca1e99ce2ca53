/*
 * Shows city entries as drop_down_item rows in a drop-down list, each row displaying one entry's
 * name. Tapping a row's text passes that entry's id and name to the ItemClickInterfaces callback
 * given at construction.
 */
package com.ecommerce.myaccount.model.allcity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.fragment.ViewProfileFragment

class CityAdapter(items: List<ResponseData>, ctx: Context, var itemClickListener: ViewProfileFragment.ItemClickInterfaces) : ArrayAdapter<ResponseData>(ctx, R.layout.drop_down_item, items) {

    override fun getView(  position: Int, convertView: View?,  parent: ViewGroup): View {
        val v: View
        val holder: ViewHolder
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.drop_down_item, parent, false)!!
            holder = ViewHolder()
            holder.title = v.findViewById<View>(R.id.menuItem) as TextView
        } else {
            // Reuse the holder stored on a recycled row
            v = convertView
            holder = v.tag as ViewHolder
        }

        // The listener is set again on every bind, so a recycled row reports the entry now at this
        // position and not the one it showed before.
        holder.title!!.setOnClickListener {
            val item = getItem(position)
            itemClickListener.itemClick(item!!.id, item.name)
        }

        val model = getItem(position)
        holder.title!!.text = model!!.name
        // Every row, new or recycled, carries its holder in the tag, which the else branch above
        // reads back.
        v.tag = holder

        return v
    }

    private class ViewHolder {
        internal var title: TextView? = null
    }
}

/*
 * Shows state entries as drop_down_item rows in a drop-down list, each row displaying one entry's
 * name. Tapping the text sends that entry's _id and name to the ItemClickInterfaces callback.
 */
package com.ecommerce.myaccount.model.allstate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.ecommerce.myaccount.R
import com.ecommerce.myaccount.fragment.ViewProfileFragment

class StateAdapter(items: List<ResponseData>, ctx: Context, var itemClickListener: ViewProfileFragment.ItemClickInterfaces) : ArrayAdapter<ResponseData>(ctx, R.layout.drop_down_item, items) {

    override fun getView(  position: Int, convertView: View?, parent: ViewGroup): View {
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

        // Set again on each bind so a recycled row reports the entry now at this position.
        holder.title!!.setOnClickListener {
            val item = getItem(position)
            itemClickListener.itemClick(item!!._id, item.name)
        }

        val model = getItem(position)
        holder.title!!.text = model!!.name
        // Every row keeps its holder in the tag, which the recycled-row branch reads back.
        v.tag = holder
        return v
    }

    private class ViewHolder {
        internal var title: TextView? = null
    }


}

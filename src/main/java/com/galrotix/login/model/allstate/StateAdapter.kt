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

    private class AttractionItemViewHolder {

        internal var title: TextView? = null

    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view: View? = null
        val holder: AttractionItemViewHolder?
        if (convertView == null) {
            val listFormResource = LayoutInflater.from(context)
            view = listFormResource.inflate(R.layout.drop_down_item, parent, false)
            holder = AttractionItemViewHolder()
            holder.title = view!!.findViewById<View>(R.id.menuItem) as TextView
        } else {
            view = convertView
            holder = view.tag as AttractionItemViewHolder
        }

        // Bound on every call so a recycled row reports its current position
        holder.title!!.setOnClickListener {
            val responseState = getItem(position)!!
            // States send their key as _id, so this passes _id where CityAdapter passes id.
            itemClickListener.itemClick(responseState._id, responseState.name)
        }

        val city = getItem(position)!!

        holder.title!!.text = city.name

        // Set on both paths so a recycled row always carries its holder.
        view!!.tag = holder
        return view
    }

}

/*
 * Represents one referral row in a Groupie list: the adapter inflates the layout given by
 * getLayout, then calls bind to copy the name, type and email into that row's text views.
 */
package com.ecommerce.myaccount.fragment

import android.widget.TextView
import com.ecommerce.myaccount.R
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

class MyRefList(val name: String, val referralType: String, val referralEmail: String) : Item<GroupieViewHolder>() {

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        viewHolder.itemView.findViewById<TextView>(R.id.refUserName).text = name
        viewHolder.itemView.findViewById<TextView>(R.id.refInviteType).text = referralType
        viewHolder.itemView.findViewById<TextView>(R.id.refEmail).text = referralEmail
    }

    override fun getLayout(): Int {
        return R.layout.refcard;

    }
}

/*
 * Renders a RecyclerView list of Menus rows for a navigation drawer, and after any tap exactly one
 * row is marked selected. Binding reads each entry's check flag to choose the background, icon,
 * weight and colour. A tap clears check on every entry, sets it on the tapped one and redraws the
 * whole list. The row named "About Us" shows or hides its child links through the adapter-level
 * aboutUsExpanded flag, and every other tap goes to the MyInterface callback with its position and
 * view.
 */
package com.github.galnotro.common.navigationdrawer

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import com.galrotix.navigationdrawer.R

class CustomAdapter(var userList: ArrayList<Menus>, var myInterface: MyInterface) :
    RecyclerView.Adapter<CustomAdapter.ViewHolder>() {

    /**
     * Read only for a row named "About Us"; it starts collapsed and flips on each tap of that row.
     */
    private var aboutUsExpanded = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.list_menu_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Looks up each child view once, so binding only sets state on cached references.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val totalView : View
        val textViewName: AppCompatTextView
        val imgCheck: AppCompatImageView
        val ll_background: LinearLayoutCompat
        val ll_menu_child: LinearLayoutCompat
        val tv_menu_rateApp: AppCompatTextView
        val tv_menu_tc: AppCompatTextView
        val tv_menu_privacyPolicy: AppCompatTextView


        init {
            this.totalView=itemView
            this.textViewName = itemView.findViewById(R.id.tv_name)
            this.imgCheck = itemView.findViewById(R.id.img_check)
            this.ll_background = itemView.findViewById(R.id.ll_background)
            this.ll_menu_child = itemView.findViewById<LinearLayoutCompat>(R.id.ll_menu_child)
            this.tv_menu_rateApp = itemView.findViewById<AppCompatTextView>(R.id.tv_menu_rateApp)
            this.tv_menu_tc = itemView.findViewById<AppCompatTextView>(R.id.tv_menu_tc)
            this.tv_menu_privacyPolicy = itemView.findViewById<AppCompatTextView>(R.id.tv_menu_privacyPolicy)

        }
    }


    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {

        val itemvalue=userList[position];
        holder.textViewName.setText(itemvalue.name)
        // Set on every bind because a recycled holder may still carry another row's VISIBLE state.
        holder.ll_menu_child.visibility =
            if (itemvalue.name == "About Us" && aboutUsExpanded) View.VISIBLE else View.GONE
        // Both branches set background, icon, typeface and colour, so a recycled row never keeps
        // the previous row's styling.
        if(itemvalue.check) {
            holder.ll_background.setBackgroundResource(R.drawable.rectangle_menu_select)
            holder.imgCheck
                .setImageResource(userList[position].selectedIcon)
            holder.textViewName.setTypeface(holder.textViewName.typeface, Typeface.BOLD)
            holder.textViewName.setTextColor(Color.parseColor("#000000"))
        }else{
            holder.ll_background.setBackgroundResource(R.drawable.rectangle_menu_un_select)
            holder.imgCheck
                .setImageResource(userList[position].unselectedIcon)
            // Typeface.create is used because setTypeface(tf, NORMAL) would leave an already bold
            // typeface bold.
            holder.textViewName.setTypeface(Typeface.create(holder.textViewName.typeface, Typeface.NORMAL))
            holder.textViewName.setTextColor(Color.parseColor("#BBBBBB"))
        }
        // The listener captures position and itemvalue from this bind and is replaced on each
        // rebind.
        holder.ll_background
            .setOnClickListener { view ->

                for (menus in userList) {
                    menus.check=false
                }
                // Tapping row 2 of four, for example, leaves only userList[2].check true.
                userList[position].check=(true)
                // Rebinds every row so the previously selected row loses its highlight.
                notifyDataSetChanged()

                // "About Us" toggles its child menu instead of reporting the click
                if(itemvalue.name=="About Us") {
                    // The expanded state is kept in the adapter and applied on every bind.
                    aboutUsExpanded = !aboutUsExpanded
                    // Applied directly so this holder changes at once, without waiting for the
                    // rebind.
                    holder.ll_menu_child.visibility =
                        if (aboutUsExpanded) View.VISIBLE else View.GONE
                }else {
                    myInterface.onCustomClick(position, view)

                }

            }


    }


    /**
     * Receives taps on every row except one named "About Us".
     */
    interface MyInterface {
       fun onCustomClick(position: Int, view: View)
    }



    override fun getItemCount(): Int {
        return userList.size
    }
}

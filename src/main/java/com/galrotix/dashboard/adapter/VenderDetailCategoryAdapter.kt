/*
 * Binds a list of menu categories into chip rows, each showing the name and a rounded image whose
 * address is an optional base URL plus the category's image path. The row whose id equals
 * selectedCategoryId gets the selected background colour. A tap reports the row's current adapter
 * position to myInterface. The selection is fixed when the adapter is built, so changing it means
 * building a new adapter.
 */
package com.galrotix.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.util.ImageUtil
import com.galrotix.dashboard.R
import com.galrotix.dashboard.model.venderdetail.Data

/**
 * The menu categories of a restaurant as chips; the selected one is highlighted and a tap reaches
 * myInterface with its position.
 */
class VenderDetailCategoryAdapter(
    private val imageUrl: String?,
    private val selectedCategoryId: String,
    val myInterface: MyInterface,
    private val categories: List<Data>
) : RecyclerView.Adapter<VenderDetailCategoryAdapter.MyViewHolder>() {
    /**
     * Set in onCreateViewHolder; the context!! in onBindViewHolder relies on RecyclerView creating
     * a holder before binding it.
     */
    var context: Context? = null

    interface MyInterface {
        fun onCustomClick(position: Int)

        fun onLoadMore()
    }

    inner class MyViewHolder(internal var totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var imgCategory: AppCompatImageView = totalView.findViewById(R.id.imgCategory)
        internal var tv_category: AppCompatTextView = totalView.findViewById(R.id.tv_category)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        return MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_dish_category_type_item, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val category = categories[position]
        holder.tv_category.text = category.categoryName
        // A null imageUrl counts as empty, which leaves only the category's own image path.
        ImageUtil.loadRoundResizeImage((imageUrl ?: "") + category.image, context, 10, holder.imgCategory)
        holder.totalView.setBackgroundColor(
            if (category.id == selectedCategoryId) ContextCompat.getColor(context!!, R.color.rowSelected) else 0
        )
        // adapterPosition is read at tap time, so it follows later moves, and it is -1
        // (NO_POSITION) if the row is being removed.
        holder.totalView.setOnClickListener { myInterface.onCustomClick(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = categories.size
}

/*
 * Shows vendor categories as a grid of equal-width tiles, each with a name and a network-loaded
 * image, and reports image taps to the caller through MyInterface. onCreateViewHolder sizes every
 * tile to a third of displayWidth and stores the parent's context. onBindViewHolder then uses that
 * context to load each category's image from the shared MetaData base URL.
 */
package com.galrotix.search.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.util.ImageUtil
import com.galrotix.search.R
import com.galrotix.search.model.restaurantcat.CategoryData

import studios.codelight.smartloginlibrary.metadata.MetaData

class VenderCategoryTypeAdapter(
    val displayWidth: Int,
    val myInterface: MyInterface,
    private val categories: List<CategoryData>
) : RecyclerView.Adapter<VenderCategoryTypeAdapter.MyViewHolder>() {

    inner class MyViewHolder(internal var totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var imgCategory: AppCompatImageView = totalView.findViewById<View>(R.id.imgCategory) as AppCompatImageView
        internal var tv_categoryNamr: AppCompatTextView = this.totalView.findViewById<View>(R.id.tv_categoryNamr) as AppCompatTextView
    }
    /**
     * Set in onCreateViewHolder and read in onBindViewHolder. It is already set when binding
     * starts, because RecyclerView creates a holder before it binds one.
     */
    var context: Context? = null
    /**
     * Resolved on the first bind and reused for every row after that.
     */
    val metaData: MetaData by lazy {
        MetaData.getInstance()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val inflater = LayoutInflater.from(parent.context)
        val v: View = inflater.inflate(R.layout.adapter_restaurant_category_item, parent, false)
        // Each tile gets a third of the width left after 4dp. For example, displayWidth 1080 at
        // density 2.75 leaves 1080 - 11 = 1069, and integer division gives 356px for the tile, its
        // image and its label.
        v.layoutParams.width = (displayWidth - convertDpToPx(parent.context, 4.0))/3
        v.findViewById<AppCompatImageView>(R.id.imgCategory).layoutParams.width = (displayWidth - convertDpToPx(parent.context, 4.0))/3
        v.findViewById<AppCompatTextView>(R.id.tv_categoryNamr).layoutParams.width = (displayWidth - convertDpToPx(parent.context, 4.0))/3
        // Adds 2dp of padding on the left and the bottom only, so tiles are spaced apart without
        // changing the width set above.
        v.setPadding(convertDpToPx(parent.context,2.0), 0, 0, convertDpToPx(parent.context,2.0))

        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val categoryList= categories[position]

        holder.totalView.setOnClickListener {

        }

        holder.tv_categoryNamr.text=categoryList.categoryName

        // The base URL and the image path are joined as plain strings with no separator added
        // between them.
        ImageUtil.loadPicassoImageNormal(metaData.categoryBaseUrl+categoryList.image, context, holder.imgCategory)

        Log.e("@@@categoryImage","==>"+metaData.categoryBaseUrl+categoryList.image)

        holder.imgCategory.setOnClickListener {
            // adapterPosition is read when the tap happens, not when the row was bound, so it
            // reflects any later shifts in the list.
            myInterface.onCustomClick(holder.adapterPosition,categoryList.id)
        }


    }

    interface MyInterface {
       fun onCustomClick(position: Int,catId:String)
      fun onLoadMore()
    }
    override fun getItemCount() = categories.size

    /**
     * toInt truncates the result, so 2dp at density 1.5 becomes 3px and 1dp at density 1.75
     * becomes 1px.
     */
    private fun convertDpToPx(context: Context, dp: Double): Int {
        return (dp * context.resources.displayMetrics.density).toInt()
    }

}

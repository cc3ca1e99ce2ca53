package com.galrotix.dashboard.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.normelor.common.util.ImageUtil
import com.galrotix.dashboard.R
import com.galrotix.dashboard.model.vender.CategoryData

import studios.codelight.smartloginlibrary.metadata.MetaData

/**
 * Category tiles with a name and an image. Only a tap on the image reaches myInterface, carrying
 * the position and the category _id.
 */
class VenderCategoryTypeAdapter
/**
 * Initialize the dataset of the Adapter
 * @param myInterface callbacks for category clicks.
 */(val myInterface: MyInterface, categories: List<CategoryData>) :
    RecyclerView.Adapter<VenderCategoryTypeAdapter.MyViewHolder>() {
    private val categories: List<CategoryData>
    var context: Context? = null
    // The MetaData instance is fetched on first bind rather than when the adapter is built.
    val metaData by lazy { MetaData.getInstance() }

    interface MyInterface {
        fun onCustomClick(
            position: Int,
            catId: String?
        )

        fun onLoadMore()
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    inner class MyViewHolder
        (internal var totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var imgCategory: AppCompatImageView
        internal var tv_category: AppCompatTextView

        init {
            imgCategory = totalView.findViewById(R.id.imgCategory)
            tv_category = totalView.findViewById(R.id.tv_category)
        }
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_dish_category_type_item, parent, false)
        return MyViewHolder(v)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val categoryData = categories[position]
        // An empty listener makes the whole row clickable but does nothing, so only the image
        // click has an effect.
        holder.totalView.setOnClickListener { }
        holder.tv_category.text = categoryData.categoryName
        // The URL is categoryBaseUrl followed directly by the image value, so any separator must
        // already be in one of them.
        ImageUtil.loadRoundResizeImage(
            metaData.categoryBaseUrl + categoryData.image,
            context,
            10, holder.imgCategory
        )
        Log.e("@@category_categoryName", categoryData.categoryName)
        Log.e("@@category_image", metaData.categoryBaseUrl + categoryData.image)


        //Click position
        holder.imgCategory.setOnClickListener { myInterface.onCustomClick(holder.adapterPosition, categoryData._id) }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return categories.size
    }

    /**
     * Initialize the dataset of the Adapter
     * @param categories list of categories containing the data to populate views to be used
     * by RecyclerView
     */
    init {
        this.categories = categories
    }
}

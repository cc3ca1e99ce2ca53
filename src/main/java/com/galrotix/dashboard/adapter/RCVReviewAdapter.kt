package com.galrotix.dashboard.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.galrotix.dashboard.R
import com.galrotix.dashboard.model.reviewlist.Review

import java.util.ArrayList

/**
 * Read-only rows showing each review's customer name, the customer's comment and the rating. No
 * click handling is attached.
 */
class RCVReviewAdapter
/**
 * Initialize the dataset of the Adapter
 * @param reviews list of reviews containing the data to populate views to be used
 * by RecyclerView
 */(val reviews: ArrayList<Review>) : RecyclerView.Adapter<RCVReviewAdapter.MyViewHolder>() {
    var context: Context? = null

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    inner class MyViewHolder
        (internal var totalView: View) : RecyclerView.ViewHolder(totalView) {
        internal var ratingBar: AppCompatRatingBar
        internal var tvCustomerName: AppCompatTextView
        internal var tv_describe: AppCompatTextView


        init {
            ratingBar = totalView.findViewById(R.id.ratingBar)
            tvCustomerName = totalView.findViewById(R.id.tvCustomerName)
            tv_describe = totalView.findViewById(R.id.tv_describe)
        }
    }


    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_review_item, parent, false)
        return MyViewHolder(v)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val pos = position

        // Each field is read straight from the review at this position. Any null in customerName,
        // comment or customerRating would fail here.
        val review = reviews[pos]
        holder.tvCustomerName.setText(reviews[pos].customerName)
        holder.tv_describe.setText(reviews[pos].comment.customer)
        // The rating bar takes a float, so the rating is converted. The number of stars shown
        // comes from the layout.
        holder.ratingBar.rating = reviews[pos].customerRating.toFloat()
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {
        return reviews.size
    }
}

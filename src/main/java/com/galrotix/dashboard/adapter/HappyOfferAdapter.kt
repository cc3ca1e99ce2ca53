/*
 * RecyclerView adapter that shows banner offers as fixed-size rounded image cards.
 * onCreateViewHolder reads the screen width and stores the card size in shared fields, which
 * onBindViewHolder then applies to every card. Binding maps the adapter position back into the
 * offer list, so the list can wrap around. It loads the image from the banner base URL and hides
 * empty text views. Clicks report the list index through MyInterface.
 */
package com.galrotix.dashboard.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.normelor.common.util.ImageUtil
import com.galrotix.dashboard.HMDashboardActivity
import com.galrotix.dashboard.R
import com.galrotix.dashboard.model.vender.BannerData
import studios.codelight.smartloginlibrary.metadata.MetaData

class HappyOfferAdapter(val myInterface: MyInterface,
                        private val happyOffers: List<BannerData>) :
        RecyclerView.Adapter<HappyOfferAdapter.MyViewHolder>() {
    /**
     * Assigned only in onCreateViewHolder, so convertDipToPixels and image loading work only after
     * the first view holder exists.
     */
    var context: Context? = null
    val metaData: MetaData by lazy { MetaData.getInstance() }
    var devicewidth = 0
    var deviceheight = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        context = parent.context
        val space = 40f
        // Rounds to the nearest pixel, e.g. 40 dp at density 2.75 gives 110.5, truncated to 110.
        val spaceToApply = convertDipToPixels(space)
        val matrix = DisplayMetrics()
        (context as HMDashboardActivity).windowManager.defaultDisplay.getMetrics(matrix)
        val deviceWidth = matrix.widthPixels
        // Two cards per screen width, each with a 5:3 aspect ratio
        devicewidth = (deviceWidth - spaceToApply) / 2
        // For example, width 1080 minus 110 leaves 970; half gives 485, and 485 * 3 / 5 gives a
        // height of 291.
        deviceheight = devicewidth * 3 / 5

        return MyViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_happy_offer_item, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.card_view.layoutParams.width = devicewidth
        holder.card_view.layoutParams.height = deviceheight
        // With five offers, position 12 maps to index 2; the click listener passes this index, not
        // the raw position.
        val pos = (position % happyOffers.size)
        val happyOffer = happyOffers[pos]
        holder.totalView.setOnClickListener { myInterface.onCustomClick(pos) }
        ImageUtil.loadRoundResizeImage(metaData.bannerBaseUrl + happyOffer.image, context, 10,
                holder.imgHappyOffer)

        // Visibility is set in both branches because recycled holders keep the state from their
        // last binding.
        if (happyOffer.vendor.isEmpty()) {
            holder.tv_vendor.visibility = View.GONE
        } else {
            holder.tv_vendor.visibility = View.VISIBLE
            holder.tv_vendor.text = happyOffer.vendor
        }
        if (happyOffer.offerText.isEmpty()) {
            holder.tv_HappyOfferText.visibility = View.GONE

        } else {
            holder.tv_HappyOfferText.visibility = View.VISIBLE
            holder.tv_HappyOfferText.text = happyOffer.offerText
        }

    }

    // With more than two offers the list wraps around endlessly
    override fun getItemCount(): Int {
        if (happyOffers.isNotEmpty()) {
            if (happyOffers.size > 2) {
                return Integer.MAX_VALUE
            } else {
                // One or two offers are shown once, without wrapping.
                return happyOffers.size
            }
        } else {
            return 0
        }
    }

    inner class MyViewHolder(internal var totalView: View) : RecyclerView.ViewHolder(totalView) {
        var tv_HappyOfferText: AppCompatTextView = totalView.findViewById(R.id.tv_HappyOfferText)
        var tv_vendor: AppCompatTextView = totalView.findViewById(R.id.tv_vendor)
        var imgHappyOffer: AppCompatImageView = totalView.findViewById(R.id.imgHappyOffer)
        var card_view: CardView = totalView.findViewById(R.id.card_view)

    }

    fun convertDipToPixels(dips: Float): Int {
        return (dips * context!!.resources.displayMetrics.density + 0.5f).toInt()
    }

    interface MyInterface {
        fun onCustomClick(position: Int)
        fun onLoadMore()
    }
}

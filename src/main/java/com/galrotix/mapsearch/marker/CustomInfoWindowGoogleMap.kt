/*
 * Supplies the contents of Google Map info windows for markers tracked by a MarkerManager of
 * NetworkMarker. When the map asks for a marker's window, this class looks up the matching item
 * and inflates vendor_info_window. It then fills the layout's image, title, rating, address and
 * distance views. Because getInfoWindow returns null, the map keeps its default frame around this
 * content.
 */
package com.galrotix.mapsearch.marker

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.normelor.common.util.ImageUtil
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.galrotix.mapsearch.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

//window info adapter for google map
class CustomInfoWindowGoogleMap(
    val context: Context,
    networkMarkerManager: MarkerManager<NetworkMarker>,
    val imageLoader: ImageLoader
) : GoogleMap.InfoWindowAdapter, ImageLoader.ImageListener {
    /**
     * This is set once in init from the non-null constructor argument, so the !! below does not
     * throw.
     */
    private var networkMarkerManager: MarkerManager<NetworkMarker>? = null

    init {
        this.networkMarkerManager = networkMarkerManager
    }

    var mInfoView: View? = null

    override fun getInfoContents(marker: Marker): View? {
        val item = networkMarkerManager!!.getMarker(marker)
        // The context must be an Activity or this cast throws. A new view is inflated on each
        // call, with no parent.
        mInfoView =
            (context as Activity).layoutInflater.inflate(R.layout.vendor_info_window, null)

        // If the marker has no tracked item, the bare layout is returned with its default texts.
        if (item != null) {
            Log.e("@@@@windowInfoImage", "==>" + item.appItemUrl)
            ImageUtil.loadPicassoImageMarkerWindowInfo(
                item.appItemUrl,
                context,
                mInfoView?.findViewById<AppCompatImageView>(R.id.imgItem) as ImageView?
            )
            mInfoView?.findViewById<AppCompatTextView>(R.id.tvItemName)?.text = item.appItemTitle
            mInfoView?.findViewById<AppCompatTextView>(R.id.tvItemRate)?.text = item.appItemRating
            mInfoView?.findViewById<AppCompatTextView>(R.id.tvItemDesc)?.text = item.address
            mInfoView?.findViewById<AppCompatTextView>(R.id.tvItemDistance)?.text =
                item.appItemDistance
        }
        return mInfoView
    }

    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    /**
     * The Volley image callbacks take no action, and the item image is loaded through ImageUtil
     * instead.
     */
    override fun onErrorResponse(e: VolleyError) {
    }

    override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {

    }
}

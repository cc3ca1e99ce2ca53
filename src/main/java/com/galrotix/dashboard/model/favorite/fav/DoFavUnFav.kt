/*
 * Holds a Gson-mapped reply with the same message, STATUSCODE and success keys as FavouriteData.
 */
package com.galrotix.dashboard.model.favorite.fav

import com.google.gson.annotations.SerializedName

/**
 * response_data is typed as com.ecommerce.myaccount.favorite.ResponseData, not this package's
 * ResponseData.
 */
data class DoFavUnFav(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: com.ecommerce.myaccount.favorite.ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

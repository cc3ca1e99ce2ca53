/*
 * Gson reads a server reply into these fields, mapping the uppercase STATUSCODE key to statusCode
 * and response_data to a ResponseData object.
 */
package com.ecommerce.myaccount.favorite.fav

import com.google.gson.annotations.SerializedName

data class DoFavUnFav(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

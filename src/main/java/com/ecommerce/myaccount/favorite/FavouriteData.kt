/*
 * Top-level reply of favouriteList: a message, a success flag and STATUSCODE, with the vendors
 * under response_data.
 */
package com.ecommerce.myaccount.favorite

import com.google.gson.annotations.SerializedName

data class FavouriteData(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: List<ResponseData>,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

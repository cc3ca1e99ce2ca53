/*
 * Holds a Gson-mapped favourites reply whose status fields sit beside a list of ResponseData
 * entries.
 */
package com.galrotix.dashboard.model.favorite

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys, so each SerializedName must match exactly, including
 * upper-case STATUSCODE.
 */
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

/*
 * Top-level category reply that wraps the payload with message, success and STATUSCODE, where Gson
 * matches each field by its @SerializedName key.
 */
package com.galrotix.search.model.restaurantcat

import com.google.gson.annotations.SerializedName

data class RestaurantCategoryData(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

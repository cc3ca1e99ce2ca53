/*
 * One category entry read by Gson, with the JSON key _id mapped to id.
 */
package com.galrotix.search.model.restaurantcat

import com.google.gson.annotations.SerializedName

data class CategoryData(
    @SerializedName("categoryName")
    val categoryName: String,
    @SerializedName("_id")
    val id: String,
    @SerializedName("image")
    val image: String
)

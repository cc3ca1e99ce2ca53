/*
 * Category payload holding the category_data array as a list and the category_imageUrl string.
 */
package com.galrotix.search.model.restaurantcat

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("category_data")
    val categoryData: List<CategoryData>,
    @SerializedName("category_imageUrl")
    val categoryImageUrl: String
)

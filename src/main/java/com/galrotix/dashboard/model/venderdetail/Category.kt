/*
 * Groups a list of category entries under one image URL, read from JSON.
 */
package com.galrotix.dashboard.model.venderdetail

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("imageUrl")
    val imageUrl: String
)

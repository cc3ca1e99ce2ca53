/*
 * Groups a list of Data entries with one imageUrl, using Gson key names.
 */
package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("data")
    val `data`: List<Data>,@SerializedName("imageUrl")
    val imageUrl: String,
)

/*
 * Holds a category name, image and id, where Gson fills id from the JSON key _id.
 */
package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("categoryName")
    val categoryName: String,
    @SerializedName("_id")
    val id: String,
    @SerializedName("image")
    val image: String
)

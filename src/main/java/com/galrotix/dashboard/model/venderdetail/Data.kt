/*
 * One category entry; its id property is read from the JSON key _id.
 */
package com.galrotix.dashboard.model.venderdetail

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("categoryName")
    val categoryName: String,
    @SerializedName("_id")
    val id: String,
    @SerializedName("image")
    val image: String
)

/*
 * Holds one category as Gson reads it from JSON, each property mapped by @SerializedName to its
 * key, including the _id and __v keys.
 */
package com.ecommerce.myaccount.favorite

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("isActive")
    val isActive: Boolean,
    @SerializedName("_id")
    val _id: String,
    @SerializedName("categoryName")
    val categoryName: String,
    @SerializedName("image")
    val image: String,
    @SerializedName("__v")
    val __v: Int,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("updatedAt")
    val updatedAt: String
)

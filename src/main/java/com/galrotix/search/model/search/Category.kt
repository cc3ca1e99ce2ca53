/*
 * Gson model of a category record that keeps raw JSON names such as _id and __v, and holds
 * createdAt and updatedAt as plain strings with no date parsing.
 */
package com.galrotix.search.model.search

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

/*
 * Describes one FAQ page record: its question and answer entries, plus page name, active flag and
 * string timestamps, with the JSON keys _id and __v renamed through Gson annotations.
 */
package com.galrotix.dashboard.model.faq

import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("content")
    val content: List<ContentX>,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("_id")
    val id: String,
    @SerializedName("isActive")
    val isActive: Boolean,
    @SerializedName("pageName")
    val pageName: String,
    @SerializedName("updatedAt")
    val updatedAt: String,
    @SerializedName("__v")
    val v: Int
)

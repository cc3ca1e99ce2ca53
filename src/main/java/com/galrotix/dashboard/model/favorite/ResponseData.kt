/*
 * Describes one element of the response_data array in FavouriteData.
 */
package com.galrotix.dashboard.model.favorite

import com.google.gson.annotations.SerializedName

/**
 * Distance and rating are kept as strings, while favourite is an Int rather than a Boolean.
 */
data class ResponseData(
    @SerializedName("distance")
    val distance: String,
    @SerializedName("favourite")
    val favourite: Int,
    @SerializedName("delivery")
    val delivery: Boolean,
    @SerializedName("id")
    val id: String,
    @SerializedName("logo")
    val logo: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("rating")
    val rating: String
)

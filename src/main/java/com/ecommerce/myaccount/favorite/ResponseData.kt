/*
 * Describes one vendor in the favourite list reply, as Gson reads it. distance and rating arrive
 * as strings and favourite as an integer, with categories and vendor times as nested lists of
 * Category and VendorTime.
 */
package com.ecommerce.myaccount.favorite

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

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
    @SerializedName("restaurantClose")
    val restaurantClose: Boolean,
    @SerializedName("category")
    val category: List<Category>,
    @SerializedName("vendorTime")
    val vendorTime: ArrayList<VendorTime>,
    @SerializedName("rating")
    val rating: String
)

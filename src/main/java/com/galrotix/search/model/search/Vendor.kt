/*
 * Holds one vendor as parsed by Gson, with each property bound by @SerializedName to the JSON key
 * of the same name, including its categories and a list of VendorTime opening hours.
 */
package com.galrotix.search.model.search

import com.google.gson.annotations.SerializedName

/**
 * distance and rating arrive as strings and favorite as an Int, so any numeric use needs its own
 * conversion.
 */
data class Vendor (
    @SerializedName("description") val description : String,
    @SerializedName("distance") val distance : String,
    @SerializedName("favorite") val favorite : Int,
    @SerializedName("delivery") val delivery : Boolean,
    @SerializedName("id") val id : String,
    @SerializedName("logo") val logo : String,
    @SerializedName("name") val name : String,
    @SerializedName("restaurantClose") val restaurantClose : Boolean,
    @SerializedName("category") val category : List<Category>,
    @SerializedName("vendorTime") val vendorTime : ArrayList<VendorTime>,
    @SerializedName("rating") val rating : String
)

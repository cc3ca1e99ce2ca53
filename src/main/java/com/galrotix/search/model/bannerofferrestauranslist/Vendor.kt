/*
 * Holds one vendor's data: coordinates as doubles, distance as text, categories, offer, rating, a
 * closed flag and opening times for each day.
 */
package com.galrotix.search.model.bannerofferrestauranslist

data class Vendor(
    val category: List<Category>,
    val delivery: Boolean,
    val distance: String,
    val favorite: Int,
    val id: String,
    val latitude: Double,
    val logo: String,
    val longitude: Double,
    val name: String,
    val offer: String,
    val rating: Double,
    val vendorTime: ArrayList<VendorTime>,
    val restaurantClose: Boolean
)

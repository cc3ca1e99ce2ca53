/*
 * Holds one vendor's listing data, with coordinates and rating as doubles, distance and offer as
 * strings, and a list of Category values.
 */
package com.galrotix.dashboard.model.bannerofferrestauranslist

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
    val restaurantClose: Boolean
)

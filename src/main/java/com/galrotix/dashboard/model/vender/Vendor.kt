/*
 * Holds one vendor's listing data, keeping coordinates, distance and rating as strings and opening
 * hours as per-day entries.
 */
package com.galrotix.dashboard.model.vender

/**
 * Only favorite can be reassigned after construction.
 */
data class Vendor(
    val description: String,
    val distance: String,
    var favorite: Int,
    val id: String,
    val logo: String,
    val address: String,
    val name: String,
    val rating: String,
    val offer: String,
    val latitude: String,
    val restaurantClose: Boolean,
    val delivery: Boolean,
    val category: List<Category>,
    val vendorTime: ArrayList<VendorTime>,
    val longitude: String
)

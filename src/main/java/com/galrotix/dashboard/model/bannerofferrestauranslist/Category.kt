/*
 * Holds one category record: id, name, image, active and deleted flags, sort order and timestamp
 * strings.
 */
package com.galrotix.dashboard.model.bannerofferrestauranslist

data class Category(
    val __v: Int,
    val _id: String,
    val categoryName: String,
    val createdAt: String,
    val image: String,
    val isActive: Boolean,
    val isDeleted: Boolean,
    val sortOrder: Int,
    val updatedAt: String
)

/*
 * Immutable record of one category, with active and deleted flags, a sort order and timestamps
 * held as plain strings.
 */
package com.galrotix.search.model.bannerofferrestauranslist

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

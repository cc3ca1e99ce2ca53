/*
 * Trimmed category record listed in ResponseData.category_data: id, name and image.
 */
package com.galrotix.dashboard.model.vender

data class CategoryData(
    val _id: String,
    val categoryName: String,
    val image: String
)

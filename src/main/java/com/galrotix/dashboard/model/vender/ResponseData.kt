/*
 * Bundles the banner, category and vendor lists with two image URL strings and a badge count.
 */
package com.galrotix.dashboard.model.vender

data class ResponseData(
    val banner_data: List<BannerData>,
    val banner_imageUrl: String,
    val category_data: List<CategoryData>,
    val category_imageUrl: String,
    val vendor: List<Vendor>,
    val badgeCount: Int
)

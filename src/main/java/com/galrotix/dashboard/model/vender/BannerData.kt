/*
 * Immutable record of one banner entry, as listed in ResponseData.banner_data.
 */
package com.galrotix.dashboard.model.vender

data class BannerData(
    val _id: String,
    val bannerType: String,
    val vendor: String,
    val delivery: Boolean,
    val vendorId: String,
    val type: Int,
    val offerText: String,
    val image: String
)

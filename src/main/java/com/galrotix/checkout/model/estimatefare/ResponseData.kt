/*
 * Has the same fields as the deliverycompanies ResponseData, yet is a separate type in its own
 * package.
 */
package com.galrotix.checkout.model.estimatefare

data class ResponseData(
    val company: String,
    val distance: Double,
    val price: Int,
    val time: Int
)

/*
 * One company entry with its name, a Double distance, an integer price and an integer time.
 */
package com.galrotix.checkout.model.deliverycompanies

data class ResponseData(
    val company: String,
    val distance: Double,
    val price: Int,
    val time: Int
)

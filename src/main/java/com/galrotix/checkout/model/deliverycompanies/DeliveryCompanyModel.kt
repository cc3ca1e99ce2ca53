/*
 * Holds a reply with status code, message, success flag and a list of ResponseData entries.
 */
package com.galrotix.checkout.model.deliverycompanies

data class DeliveryCompanyModel(
    val STATUSCODE: Int,
    val message: String,
    val response_data: List<ResponseData>,
    val success: Boolean
)

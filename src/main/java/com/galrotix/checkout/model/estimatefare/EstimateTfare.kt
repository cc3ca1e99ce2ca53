/*
 * Has the same fields as DeliveryCompanyModel but wraps this package's own ResponseData list.
 */
package com.galrotix.checkout.model.estimatefare

data class EstimateTfare(
    val STATUSCODE: Int,
    val message: String,
    val response_data: List<ResponseData>,
    val success: Boolean
)

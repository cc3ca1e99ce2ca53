/*
 * Top-level payload that Gson parses, pairing one Order with its list of OrderDetail lines.
 */
package com.galrotix.checkout.model.postorder

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("order")
    val order: Order,
    @SerializedName("orderDetails")
    val orderDetails: List<OrderDetail>
)

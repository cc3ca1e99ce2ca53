/*
 * Payload inside Orders. Gson fills orderList from the "orderList" key.
 */
package com.ecommerce.myaccount.model.order

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("orderList")
    val orderList: List<Order>
)

/*
 * Carries the distance, fare and time figures nested inside a fare estimate reply.
 */
package com.galrotix.checkout.model.gokada

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("distance")
    val distance: Double,
    @SerializedName("fare")
    val fare: Double,
    @SerializedName("time")
    val time: Int
)

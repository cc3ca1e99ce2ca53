/*
 * Wraps the response_data object, whose only content is one Address.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("address")
    val address: Address
)

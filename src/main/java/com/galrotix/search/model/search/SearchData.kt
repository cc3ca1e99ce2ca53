/*
 * Top-level search reply in which Gson reads message, success and STATUSCODE, with the vendor list
 * nested under response_data.
 */
package com.galrotix.search.model.search

import com.google.gson.annotations.SerializedName

data class SearchData(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

/*
 * Gson-mapped reply envelope holding a message, a success flag, a STATUSCODE integer and a
 * response_data payload.
 */
package com.galrotix.search.model.fav

import com.google.gson.annotations.SerializedName

/**
 * The fully qualified payload type selects the fav package's ResponseData, not the same-named
 * search or category classes.
 */
data class DoFavUnFav(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: com.galrotix.search.model.fav.ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

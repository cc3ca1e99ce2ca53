/*
 * Payload nested in User's response_data, holding the auth token and user ID.
 */
package com.galrotix.login.model.user

import com.google.gson.annotations.SerializedName

/**
 * userDetails holds the nested profile described by UserDetails.
 */
data class ResponseData (
    @SerializedName("authToken")
    val authToken: String,

    @SerializedName("userDetails")
    val userDetails: UserDetails,

    @SerializedName("userId")
    val userId: String
)

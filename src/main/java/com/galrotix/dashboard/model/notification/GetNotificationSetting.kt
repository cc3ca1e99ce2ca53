/*
 * Wraps a notification-settings reply: message, success flag, STATUSCODE and the settings nested
 * under response_data, all mapped by Gson.
 */
package com.galrotix.dashboard.model.notification

import com.google.gson.annotations.SerializedName

data class GetNotificationSetting(
    @SerializedName("message")
    val message: String,
    @SerializedName("response_data")
    val responseData: ResponseData,
    @SerializedName("STATUSCODE")
    val statusCode: Int,
    @SerializedName("success")
    val success: Boolean
)

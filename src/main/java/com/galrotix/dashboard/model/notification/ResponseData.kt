/*
 * Holds the response_data object, whose usernotSetting key carries the user's notification
 * switches.
 */
package com.galrotix.dashboard.model.notification

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("usernotSetting")
    val usernotSetting: UsernotSetting
)

/*
 * Mutable holder for a city list reply, where each property is read from the JSON key named in its
 * SerializedName annotation.
 */
package com.galrotix.login.model.allcity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllCity {

    @SerializedName("success")
    @Expose
    var isSuccess: Boolean = false
    @SerializedName("STATUSCODE")
    @Expose
    var statusCode: Int = 0
    @SerializedName("message")
    @Expose
    var message: String? = null
    /**
     * Stays null when no response_data value is filled in.
     */
    @SerializedName("response_data")
    @Expose
    var responseData: List<ResponseData>? = null

}

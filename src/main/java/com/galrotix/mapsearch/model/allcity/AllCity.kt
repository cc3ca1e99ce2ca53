/*
 * Holds a city-list reply mapped by Gson: a success flag, a message, a status code and the
 * ResponseData entries that CityAdapter lists.
 */
package com.galrotix.mapsearch.model.allcity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllCity {
    @SerializedName("success")
    @Expose
    var isSuccess: Boolean = false
    @SerializedName("message")
    @Expose
    var message: String? = null
    @SerializedName("STATUSCODE")
    @Expose
    var statusCode: Int = 0
    @SerializedName("response_data")
    @Expose
    var responseData: List<ResponseData>? = null

}

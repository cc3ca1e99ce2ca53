/*
 * Holds a Gson-parsed city-list reply: a success flag, a message, a status code and the list of
 * city entries.
 */
package com.ecommerce.myaccount.model.allcity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AllCity {
    
    @field:Expose
    @field:SerializedName("success")
    
    var isSuccess: Boolean = false

    
    @field:Expose
    @field:SerializedName("message")
    
    var message: String? = null

    
    @field:Expose
    @field:SerializedName("response_data")
    
    var responseData: List<ResponseData>? = null

    
    /**
     * This JSON key is all upper-case, unlike the other three.
     */
    @field:Expose
    @field:SerializedName("STATUSCODE")
    
    var statusCode: Int = 0

}

package com.ecommerce.myaccount.model.update

import com.google.gson.annotations.SerializedName

/**
 * Answer of customer/updateUserEmail and customer/updateUserPhone.
 */
data class UpdateData(
    val STATUSCODE: Int,
    val message: String,
    @SerializedName("response_data")
    val responseData: Any?,
    val success: Boolean
)

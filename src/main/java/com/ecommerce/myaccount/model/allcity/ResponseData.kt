/*
 * One city from the all-city list: its server "_id" and its name.
 */
package com.ecommerce.myaccount.model.allcity

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("_id")
    val id: String,
    val name: String
)

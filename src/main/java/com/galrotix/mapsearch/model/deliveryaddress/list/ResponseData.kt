/*
 * Holds the reply's addresses, read by Gson from the JSON "address" array.
 */
package com.galrotix.mapsearch.model.deliveryaddress.list

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("address")
    val address: List<Addres>
)

/*
 * Saved delivery address as Gson reads it from JSON, where "_id" maps to id and "__v" to v. id is
 * the only nullable field. The coordinates are kept as strings and must be parsed before they are
 * used as numbers.
 */
package com.galrotix.mapsearch.model.deliveryaddress.list

import com.google.gson.annotations.SerializedName

data class Addres(
    @SerializedName("addressType")
    val addressType: String,
    @SerializedName("countryCode")
    val countryCode: String,
    @SerializedName("createdAt")
    val createdAt: String,
    @SerializedName("customerId")
    val customerId: String,
    @SerializedName("fullAddress")
    val fullAddress: String,
    @SerializedName("houseNo")
    val houseNo: String,
    @SerializedName("_id")
    val id: String?,
    @SerializedName("landMark")
    val landMark: String,
    @SerializedName("latitude")
    val latitude: String,
    @SerializedName("longitude")
    val longitude: String,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("updatedAt")
    val updatedAt: String,
    @SerializedName("__v")
    val v: String
)

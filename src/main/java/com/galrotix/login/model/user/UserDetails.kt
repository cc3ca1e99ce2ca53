/*
 * Models the profile of the signed-in user, which sits inside ResponseData under userDetails; all
 * twelve fields, identifiers included, are plain strings.
 */
package com.galrotix.login.model.user

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys are fixed by the annotations rather than the property names, so any property can
 * be renamed without changing how replies are read.
 */
data class UserDetails(
    @SerializedName("cityId")
    val cityId: String,

    @SerializedName("email")
    val email: String,

    @SerializedName("firstName")
    val firstName: String,

    @SerializedName("id")
    val id: String,

    @SerializedName("lastName")
    val lastName: String,

    @SerializedName("location")
    val location: String,

    @SerializedName("phone")
    val phone: String,

    @SerializedName("profileImage")
    val profileImage: String,

    @SerializedName("socialId")
    val socialId: String,

    @SerializedName("loginId")
    val loginId: String,

    @SerializedName("userType")
    val userType: String,

    @SerializedName("loginType")
    val loginType: String
)

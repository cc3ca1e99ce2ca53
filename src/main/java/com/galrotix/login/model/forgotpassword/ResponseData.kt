/*
 * Nested payload of ForgotPassword with email and forgotPassOtp, whose JSON keys the annotations
 * fix.
 */
package com.galrotix.login.model.forgotpassword

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("email")
    val email: String,
    @SerializedName("forgotPassOtp")
    val forgotPassOtp: String
)

/*
 * Wraps a reply's status code, message, success flag and nested access details.
 */
package com.galrotix.checkout.model.webviewmodel

data class WebViewModel(
    val STATUSCODE: Int,
    val message: String,
    val response_data: ResponseData,
    val success: Boolean
)

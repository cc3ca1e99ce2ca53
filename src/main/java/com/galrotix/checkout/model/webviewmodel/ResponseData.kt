/*
 * Holds the access code, authorization URL and reference nested in WebViewModel's response_data.
 */
package com.galrotix.checkout.model.webviewmodel

data class ResponseData(
    val access_code: String,
    val authorization_url: String,
    val reference: String
)

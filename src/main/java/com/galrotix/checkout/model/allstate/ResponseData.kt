/*
 * Pairs an _id string with a name, and AllState carries a list of these.
 */
package com.galrotix.checkout.model.allstate

data class ResponseData(
    val _id: String,
    val name: String
)

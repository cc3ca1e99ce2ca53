/*
 * One state entry, made of an identifier and a display name.
 */
package com.galrotix.login.model.allstate

data class ResponseData(
    val _id: String,
    val name: String
)

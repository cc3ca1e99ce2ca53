/*
 * One state entry: an id and the name shown in the drop-down.
 */
package com.ecommerce.myaccount.model.allstate

data class ResponseData(
    val _id: String,
    val name: String
)

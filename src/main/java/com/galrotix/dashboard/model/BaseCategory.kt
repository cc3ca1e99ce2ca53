/*
 * Open base class carrying an id, a name and an image string, for subclasses to extend.
 */
package com.galrotix.dashboard.model

open class BaseCategory(
    val _id: String, val categoryName: String, val image: String
)

/*
 * Wraps the single Content object found under the JSON key content.
 */
package com.galrotix.dashboard.model.faq

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("content")
    val content: Content
)

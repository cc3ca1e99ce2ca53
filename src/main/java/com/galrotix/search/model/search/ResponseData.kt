/*
 * Search payload whose vendor array is parsed into a list of Vendor objects.
 */
package com.galrotix.search.model.search

import com.google.gson.annotations.SerializedName

data class ResponseData(
    @SerializedName("vendor")
    val vendor: List<Vendor>
)

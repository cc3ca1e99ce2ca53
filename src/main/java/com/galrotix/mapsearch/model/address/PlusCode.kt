/*
 * Holds the two plus-code strings Gson reads from compound_code and global_code.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class PlusCode(
    @SerializedName("compound_code")
    val compoundCode: String,
    @SerializedName("global_code")
    val globalCode: String
)

package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

/**
 * An option group of a menu item.
 */
data class ItemOption(
    @SerializedName("arrOptions") val arrOptions: List<ArrOption>,
    @SerializedName("isActive") var isActive: Boolean,
    @SerializedName("optionTitle") val optionTitle: String
)

/*
 * Pairs one category group with its list of items, as read from JSON.
 */
package com.galrotix.dashboard.model.venderdetail

import com.google.gson.annotations.SerializedName

data class Catitem(
    @SerializedName("category")
    val category: Category,
    @SerializedName("item")
    val item: List<Item>
)

/*
 * Pairs one Category with its list of Items, using Gson key names.
 */
package com.galrotix.checkout.model.venderdetail

import com.google.gson.annotations.SerializedName

data class Catitem(
    @SerializedName("category")
    val category: Category,
    @SerializedName("item")
    val item: List<Item>
)

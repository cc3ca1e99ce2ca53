/*
 * Titled group of ArrOption choices, with one active flag for the whole group.
 */
package com.ecommerce.myaccount.model.orderdetail

data class ItemOption(
    val arrOptions: List<ArrOption>,
    val isActive: Boolean,
    val optionTitle: String
)

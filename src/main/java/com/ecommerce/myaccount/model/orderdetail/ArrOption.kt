/*
 * One named choice inside an option group, with its own active flag.
 */
package com.ecommerce.myaccount.model.orderdetail

data class ArrOption(
    val isActive: Boolean,
    val name: String
)

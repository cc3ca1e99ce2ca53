/*
 * Describes one bank by code and name, with a pay_with_bank flag.
 */
package com.galrotix.checkout.model.banklist

data class Allbank(
    val code: String,
    val name: String,
    val pay_with_bank: Boolean
)

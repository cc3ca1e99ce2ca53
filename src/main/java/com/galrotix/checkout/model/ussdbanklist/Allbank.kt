/*
 * Holds one entry of the bank list as a bank string and a type string.
 */
package com.galrotix.checkout.model.ussdbanklist

data class Allbank(
    val bank: String,
    val type: String
)

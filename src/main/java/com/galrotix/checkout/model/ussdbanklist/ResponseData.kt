/*
 * Carries the allbanks list as a mutable ArrayList of Allbank entries.
 */
package com.galrotix.checkout.model.ussdbanklist

data class ResponseData(
    val allbanks: ArrayList<Allbank>
)

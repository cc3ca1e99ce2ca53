/*
 * Holds the Allbank list that BankListResponse carries, and differs from the allstate
 * ResponseData.
 */
package com.galrotix.checkout.model.banklist

data class ResponseData(
    val allbanks: List<Allbank>
)

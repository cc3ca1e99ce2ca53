/*
 * Pairs a list of Transaction records with one WalletX value.
 */
package com.galrotix.dashboard.model.getwallet

data class ResponseData(
    val transaction: List<Transaction>,
    val wallet: WalletX
)

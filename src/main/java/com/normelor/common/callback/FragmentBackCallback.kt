package com.normelor.common.callback

/**
 * A screen that keeps state (the cart) saves it when told to, e.g. on pause.
 */
interface FragmentBackCallback {
    fun fragmentBackCallback(command: Int, value: String)
}

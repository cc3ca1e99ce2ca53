package com.galrotix.checkout.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

/**
 * Produces the [NavBackStackEntry] of the navigation graph [navGraphId].
 *
 * The nav controller is only looked up when the producer is invoked.
 */
@Suppress("FunctionName")
fun Fragment.BackStackEntryProducer(
        navGraphId: Int
): () -> NavBackStackEntry = {
    findNavController().getBackStackEntry(navGraphId)
}

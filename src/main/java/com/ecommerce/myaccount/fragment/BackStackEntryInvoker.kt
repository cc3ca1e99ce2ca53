/*
 * Looks up, each time it is invoked, the navigation back stack entry for navGraphId through the
 * fragment's NavController.
 */
package com.ecommerce.myaccount.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavBackStackEntry
import androidx.navigation.fragment.findNavController

internal class BackStackEntryInvoker(
    private val fragment: Fragment,
    private val navGraphId: Int
) : () -> NavBackStackEntry {
    override fun invoke(): NavBackStackEntry =
        fragment.findNavController().getBackStackEntry(navGraphId)
}

package com.galrotix.checkout.fragment

import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

/**
 * The provider to obtain the ViewModelStore for VMs scoped to the nav graph.
 */
@Suppress("FunctionName")
fun ViewModelStoreProducer(
        backStackEntry: Lazy<NavBackStackEntry>,
        backStackEntryMetadata: KProperty<*>,
): () -> ViewModelStore =
        {
            backStackEntry.value
                    .viewModelStore
        }

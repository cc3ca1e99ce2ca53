package com.galrotix.checkout.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

/**
 * The provider to obtain the ViewModel ViewModelProvider.Factory for VMs scoped to the nav graph.
 */
@Suppress("FunctionName")
fun ViewModelFactoryProducer(
        factoryProducer: (() -> ViewModelProvider.Factory)?,
        backStackEntry: Lazy<NavBackStackEntry>,
        backStackEntryMetadata: KProperty<*>,
): () -> ViewModelProvider.Factory =
        {
            factoryProducer?.invoke()
                    ?: backStackEntry.value
                            .defaultViewModelProviderFactory
        }

/*
 * Supplies the ViewModel factory: factoryProducer's result when that producer is non-null,
 * otherwise the default factory of the back stack entry, resolving the lazy entry only then.
 */
package com.ecommerce.myaccount.fragment

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavBackStackEntry
import kotlin.reflect.KProperty

internal class ViewModelFactoryProvider(
    private val factoryProducer: (() -> ViewModelProvider.Factory)?,
    private val backStackEntry: Lazy<NavBackStackEntry>,
    private val backStackEntryMetadata: KProperty<*>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        factoryProducer?.invoke() ?: backStackEntry.value.defaultViewModelProviderFactory
}

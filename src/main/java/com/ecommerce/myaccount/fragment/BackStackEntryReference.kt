package com.ecommerce.myaccount.fragment

import kotlin.jvm.internal.LocalVariableReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Stands in as KProperty metadata for the local backStackEntry delegate, named and signed like
 * that variable.
 */
internal object BackStackEntryReference : LocalVariableReference() {
    override val name: String
        get() = "backStackEntry"

    override fun getSignature(): String = "<v#0>"

    // The lazy back stack entry is declared in the navigation library's file facade
    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinPackage(
            Class.forName("androidx.navigation.NavGraphViewModelLazyKt"),
            "navigation-fragment-ktx_release"
        )
}

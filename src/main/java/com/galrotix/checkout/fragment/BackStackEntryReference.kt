package com.galrotix.checkout.fragment

import kotlin.jvm.internal.LocalVariableReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Reference to the `backStackEntry` local variable of the nav graph scoped view model lazy.
 */
object BackStackEntryReference : LocalVariableReference() {
    /**
     * Name, owner and signature together identify the referenced local variable, so keep them
     * consistent with each other when changing any one of them.
     */
    override val name: String
        get() = "backStackEntry"

    // The owner is the file facade of the navigation library, which Kotlin code can only reach by name.
    override fun getOwner(): KDeclarationContainer =
            Reflection.getOrCreateKotlinPackage(
                    Class.forName("androidx.navigation.NavGraphViewModelLazyKt"),
                    "navigation-fragment-ktx_release"
            )

    override fun getSignature(): String = "<v#0>"
}

package com.github.galnotro.common.navigationdrawer

/**
 * The adapter shows selectedIcon or unselectedIcon and mutates check.
 */
data class Menus(
    var name: String,
    var check: Boolean,
    var unselectedIcon: Int,
    var selectedIcon: Int
)

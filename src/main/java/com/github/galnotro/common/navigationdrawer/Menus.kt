package com.github.galnotro.common.navigationdrawer

/**
 * imageValue1 is the unselected icon, imageValue2 the selected; the adapter mutates check.
 */
data class Menus(
    var name: String,
    var check: Boolean,
    var imageValue1: Int,
    var imageValue2: Int
)

/*
 * Plain holder for an option's name, active flag and focus flag.
 */
package com.galrotix.dashboard.fragment.menuaddition

class OptionItem(var name: String, var isActive: Boolean) {
    var focus: Boolean = false
}

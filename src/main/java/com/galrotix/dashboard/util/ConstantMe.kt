/*
 * Holds one mutable string, goTo, shared across the process through a singleton object.
 */
package com.galrotix.dashboard.util

object ConstantMe {

    var goTo =""

}

/*
 * Callback that reports a clicked item as an id and value pair.
 */
package com.galrotix.login.fragment

interface ItemClickInterfaces {
    fun itemClick(id: String?, value: String?)
}

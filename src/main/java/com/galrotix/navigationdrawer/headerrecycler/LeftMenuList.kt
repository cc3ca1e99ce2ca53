/*
 * Menu entry: a display name and a profileImage integer.
 */
package com.galrotix.navigationdrawer.headerrecycler

class LeftMenuList (val name: String, val profileImage: Int) {

}

/*
 * Holds a name and an integer profileImage, both fixed at construction.
 */
package com.galrotix.dashboard.help.headerrecycler

 class LeftMenuFAQList(val name:String, val profileImage:Int)

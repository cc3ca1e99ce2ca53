/*
 * Builds the drawer menu maps for members and guests, where each key is a top-level entry and its
 * list holds that entry's child rows, left empty when the entry has none; mutableMapOf keeps
 * insertion order, so entries stay in the order they are put.
 */
package com.galrotix.navigationdrawer.modulhelper

import com.galrotix.navigationdrawer.headerrecycler.LeftMenuList

fun memberMenuList(): MutableMap<String, MutableList<LeftMenuList>> = mutableMapOf<String, MutableList<LeftMenuList>>().apply {
    put("Favourite Restaurants",mutableListOf())
    put("Notification Settings",mutableListOf())

    put("Rate App",mutableListOf<LeftMenuList>())
    put("Contact Us",mutableListOf<LeftMenuList>().apply {
         add(LeftMenuList("FAQ", 0))
        add(LeftMenuList("Live Chat", 0))

         add(LeftMenuList("WhatsApp", 0))
    })
    put("Logout",mutableListOf())
}

/**
 * The guest map holds only Rate App and Contact Us, with the same three Contact Us children as the
 * member map.
 */
fun menuGestList(): MutableMap<String, MutableList<LeftMenuList>> = mutableMapOf<String, MutableList<LeftMenuList>>().apply {
    put("Rate App",mutableListOf<LeftMenuList>())
    put("Contact Us",mutableListOf<LeftMenuList>().apply {
         add(LeftMenuList("FAQ", 0))
        add(LeftMenuList("Live Chat", 0))
         add(LeftMenuList("WhatsApp", 0))
    })
}

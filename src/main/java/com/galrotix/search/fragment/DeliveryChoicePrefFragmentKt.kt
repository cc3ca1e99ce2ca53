package com.galrotix.search.fragment

/**
 * These are private at top level, so they are visible only in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

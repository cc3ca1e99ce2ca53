package com.galrotix.dashboard.fragment

/**
 * What the sort menu reloads: the dashboard it was opened on.
 */
interface SortMenuController {
    val fragment: DashboardFragment
}

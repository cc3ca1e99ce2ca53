package com.galrotix.dashboard.model.venderdetail

/**
 * A vendor's opening hours on one weekday: the same record as the dashboard list's.
 */
typealias VendorTime = com.galrotix.dashboard.model.vender.VendorTime

/*
 * Root of a nested route tree of routes, then legs, steps and polylines, plus a status string.
 */
package com.ecommerce.myaccount.model.mapdrection

import java.util.ArrayList

class DirectionObject(val routes: ArrayList<RouteObject>, val status:String)

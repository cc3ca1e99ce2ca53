/*
 * One route inside DirectionObject, split into its legs in order.
 */
package com.ecommerce.myaccount.model.mapdrection

class RouteObject (val legs: List<LegsObject>)

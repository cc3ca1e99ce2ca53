/*
 * One step of a leg, carrying only the polyline for its path.
 */
package com.ecommerce.myaccount.model.mapdrection

class StepsObject(val polyline: PolylineObject)

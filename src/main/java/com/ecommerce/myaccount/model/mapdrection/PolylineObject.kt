/*
 * Holds a step's path as one points string, kept undecoded here.
 */
package com.ecommerce.myaccount.model.mapdrection

class PolylineObject(val points: String)

/*
 * One leg of a route, made of its ordered list of steps.
 */
package com.ecommerce.myaccount.model.mapdrection

class LegsObject(val steps: List<StepsObject>)

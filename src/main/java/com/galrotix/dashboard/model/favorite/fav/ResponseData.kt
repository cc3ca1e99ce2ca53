/*
 * Declares an empty ResponseData class with no properties or methods.
 */
package com.galrotix.dashboard.model.favorite.fav

class ResponseData

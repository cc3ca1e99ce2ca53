/*
 * Position data for a result: a bounds box, a point location, a location type string and a
 * viewport.
 */
package com.galrotix.mapsearch.model.address

import com.google.gson.annotations.SerializedName

data class Geometry(
    @SerializedName("bounds")
    val bounds: Bounds,
    @SerializedName("location")
    val location: Location,
    @SerializedName("location_type")
    val locationType: String,
    @SerializedName("viewport")
    val viewport: Viewport
)

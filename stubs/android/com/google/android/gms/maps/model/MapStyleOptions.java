/*
 * Stand-in for the Google Maps SDK (see GoogleMap): a map style, the JSON of a raw resource.
 */
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

public final class MapStyleOptions {

    private final String json;

    private MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId); Scanner text = new Scanner(in, "UTF-8")) {
            return new MapStyleOptions(text.useDelimiter("\\A").hasNext() ? text.next() : "");
        } catch (java.io.IOException e) {
            throw new android.content.res.Resources.NotFoundException(e.toString());
        }
    }
}

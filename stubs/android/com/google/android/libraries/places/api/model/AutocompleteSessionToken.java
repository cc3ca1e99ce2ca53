/*
 * Part of the Google Places stand-in (see Places): groups the queries of one search (billing
 * only, so it carries nothing here).
 */
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}

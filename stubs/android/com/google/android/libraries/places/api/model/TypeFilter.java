/*
 * Part of the Google Places stand-in (see Places): the kinds of place to suggest. Every known
 * place is an address.
 */
package com.google.android.libraries.places.api.model;

public enum TypeFilter { ADDRESS }

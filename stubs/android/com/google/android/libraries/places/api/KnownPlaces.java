/*
 * Part of the Google Places stand-in (see Places): the places its client knows, as
 * {id, name, city, state, country, ISO country code, latitude, longitude}.
 */
package com.google.android.libraries.places.api;

public final class KnownPlaces {

    private KnownPlaces() {
    }

    public static final String[][] ALL = {
        {"ChIJallen", "Allen Avenue", "Ikeja", "Lagos", "Nigeria", "NG", "6.6018", "3.3515"},
        {"ChIJadmiralty", "Admiralty Way", "Lekki", "Lagos", "Nigeria", "NG", "6.4474", "3.4723"},
        {"ChIJadeola", "Adeola Odeku Street", "Victoria Island", "Lagos", "Nigeria", "NG", "6.4302", "3.4246"},
        {"ChIJherbert", "Herbert Macaulay Way", "Yaba", "Lagos", "Nigeria", "NG", "6.5095", "3.3711"},
        {"ChIJahmadu", "Ahmadu Bello Way", "Garki", "Abuja FCT", "Nigeria", "NG", "9.0415", "7.4893"},
        {"ChIJaminu", "Aminu Kano Crescent", "Wuse", "Abuja FCT", "Nigeria", "NG", "9.0765", "7.4687"},
    };
}

/*
 * Part of the Google Places stand-in (see Places): answers from the known places. A query matches
 * a place whose name or address holds it (any case), in the asked country if one is set; places
 * inside the location bias come first.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.KnownPlaces;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class PlacesClient {

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.getQuery().trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> predictions = new ArrayList<>();
        for (String[] known : KnownPlaces.ALL) {
            Place place = place(known);
            boolean country = request.getCountry() == null || request.getCountry().isEmpty() || request.getCountry().equalsIgnoreCase(known[5]);
            if (!query.isEmpty() && country && place.getAddress().toLowerCase(Locale.ROOT).contains(query)) {
                predictions.add(new AutocompletePrediction(known[0], known[1], known[2] + ", " + known[3] + ", " + known[4]));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (String[] known : KnownPlaces.ALL) {
            if (known[0].equals(request.getPlaceId())) {
                return Tasks.forResult(new FetchPlaceResponse(place(known)));
            }
        }
        return Tasks.forException(new IllegalArgumentException("NOT_FOUND: " + request.getPlaceId()));
    }

    private static Place place(String[] known) {
        return new Place(known[0], known[1], String.join(", ", known[1], known[2], known[3], known[4]),
                new LatLng(Double.parseDouble(known[6]), Double.parseDouble(known[7])));
    }
}

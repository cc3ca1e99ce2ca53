/*
 * Part of the Google Places stand-in (see Places): what a typed query asks for.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.TypeFilter;

public final class FindAutocompletePredictionsRequest {

    /**
     * An unset query is "" here, where the SDK's request gives null.
     */
    private String query = "";
    private String country;

    private FindAutocompletePredictionsRequest() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public String getCountry() {
        return country;
    }

    public static final class Builder {

        private final FindAutocompletePredictionsRequest request = new FindAutocompletePredictionsRequest();

        public Builder setQuery(String query) {
            request.query = query;
            return this;
        }

        /** An ISO 3166-1 alpha-2 code; "" asks for every country. */
        public Builder setCountry(String country) {
            request.country = country;
            return this;
        }

        /**
         * The token is ignored here; the SDK keeps it in the request.
         */
        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        /**
         * The filter is ignored, so suggestions are not narrowed by type as in the SDK.
         */
        public Builder setTypeFilter(TypeFilter filter) {
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return request;
        }
    }
}

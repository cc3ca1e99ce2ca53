/*
 * Part of the replacement backend (see Server): customers' delivery addresses, the geocoder
 * that turns a point into an address from the places in data.json, states and cities.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;

public final class AddressRoutes {

    private final Store store;

    AddressRoutes(Server server) {
        this.store = server.store;
        server.route("customer/listAddress", this::list);
        server.route("customer/addAddress", this::add);
        server.route("customer/deleteAddress", this::delete);
        server.route("customer/physicalAddressByLatlong", this::geocode);
        server.route("getAllStates", r -> Server.ok("States", store.table("states")));
        server.route("getAllCities", r -> Server.ok("Cities", store.where("cities", c -> c.get("stateId").getAsString().equals(r.need("stateId")))));
    }

    private Object list(Request r) {
        String customerId = r.customer().get("_id").getAsString();
        JsonObject data = new JsonObject();
        data.add("address", Store.array(store.where("addresses", a -> a.get("customerId").getAsString().equals(customerId))));
        return Server.ok("Addresses", data);
    }

    /** A customer keeps one address of each type: a new one replaces the old. */
    private Object add(Request r) {
        String customerId = r.customer().get("_id").getAsString();
        String type = r.need("addressType");
        store.where("addresses", a -> a.get("customerId").getAsString().equals(customerId) && a.get("addressType").getAsString().equals(type))
                .forEach(a -> store.remove("addresses", a));
        JsonObject address = new JsonObject();
        address.addProperty("customerId", customerId);
        address.addProperty("addressType", type);
        address.addProperty("fullAddress", r.need("fullAddress"));
        for (String field : new String[]{"houseNo", "landMark", "countryCode", "phone"}) {
            address.addProperty(field, r.get(field) == null ? "" : r.get(field));
        }
        address.addProperty("latitude", Double.parseDouble(r.need("latitude")) + "");
        address.addProperty("longitude", Double.parseDouble(r.need("longitude")) + "");
        address.addProperty("createdAt", Instant.now().toString());
        address.addProperty("updatedAt", Instant.now().toString());
        address.addProperty("__v", "0");
        store.insert("addresses", address);
        return Server.ok("Address saved", new JsonObject());
    }

    private Object delete(Request r) {
        String customerId = r.customer().get("_id").getAsString();
        JsonObject address = store.byId("addresses", r.need("addressId"));
        if (address == null || !address.get("customerId").getAsString().equals(customerId)) {
            return Server.fail("Address not found");
        }
        store.remove("addresses", address);
        return Server.ok("Address deleted", new JsonObject());
    }

    /** Answers as a geocoder does: the nearest known place, at the asked point. */
    private Object geocode(Request r) {
        double lat = Double.parseDouble(r.need("latitude"));
        double lng = Double.parseDouble(r.need("longitude"));
        List<JsonObject> places = store.table("places");
        JsonObject place = places.stream().min(Comparator.comparingDouble(p -> distanceKm(lat, lng, p))).orElseThrow();
        JsonArray components = new JsonArray();
        for (String[] part : new String[][]{{"name", "sublocality"}, {"city", "locality"}, {"state", "administrative_area_level_1"}, {"country", "country"}}) {
            JsonObject component = new JsonObject();
            component.addProperty("long_name", place.get(part[0]).getAsString());
            component.addProperty("short_name", part[0].equals("country") ? place.get("countryCode").getAsString() : place.get(part[0]).getAsString());
            JsonArray types = new JsonArray();
            types.add(part[1]);
            component.add("types", types);
            components.add(component);
        }
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject result = new JsonObject();
        result.add("address_components", components);
        result.addProperty("formatted_address", String.join(", ", place.get("name").getAsString(), place.get("city").getAsString(),
                place.get("state").getAsString(), place.get("country").getAsString()));
        result.add("geometry", geometry);
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject address = new JsonObject();
        // The status is always OK with one result, and the location is the asked point; the Google
        // reverse geocoder, whose reply shape this follows, can answer ZERO_RESULTS or several
        // results, each with its own location.
        address.addProperty("status", "OK");
        address.add("results", results);
        JsonObject data = new JsonObject();
        data.add("address", address);
        return Server.ok("Address", data);
    }

    /** Great-circle distance in km from a point to a record with lat and lng. */
    public static double distanceKm(double lat, double lng, JsonObject to) {
        double toLat = to.get("lat").getAsDouble();
        double toLng = to.get("lng").getAsDouble();
        double dLat = Math.toRadians(toLat - lat);
        double dLng = Math.toRadians(toLng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(toLat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

/*
 * Part of the replacement backend (see Server): the search screen's restaurant categories, and
 * the search for restaurants near a point by their name or the name of a dish on their menu.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class SearchRoutes {

    private final Store store;
    private final DashboardRoutes dashboard;

    SearchRoutes(Server server, DashboardRoutes dashboard) {
        this.store = server.store;
        this.dashboard = dashboard;
        server.route("customer/vendorCategories", this::categories);
        server.route("customer/search", this::search);
    }

    /** The categories in use, in their order. */
    private Object categories(Request r) {
        r.session();
        JsonArray categories = new JsonArray();
        store.where("categories", c -> c.get("isActive").getAsBoolean() && !c.get("isDeleted").getAsBoolean()).stream()
                .sorted(Comparator.comparingInt(c -> c.get("sortOrder").getAsInt()))
                .forEach(c -> {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"_id", "categoryName", "image"}) {
                        row.add(field, c.get(field));
                    }
                    categories.add(row);
                });
        JsonObject data = new JsonObject();
        data.add("category_data", categories);
        data.addProperty("category_imageUrl", r.base() + "images/category/");
        return Server.ok("Categories", data);
    }

    /** The restaurants within reach whose name, or a dish's name, holds the words asked for (any case), nearest first. */
    private Object search(Request r) {
        String customerId = DashboardRoutes.callerId(r);
        double lat = Double.parseDouble(r.need("latitude"));
        double lng = Double.parseDouble(r.need("longitude"));
        String words = r.need("search").toLowerCase(Locale.ROOT);
        List<JsonObject> found = dashboard.nearby(lat, lng).stream()
                .filter(v -> v.get("name").getAsString().toLowerCase(Locale.ROOT).contains(words)
                        || !store.where("menuItems", i -> i.get("vendorId").equals(v.get("_id"))
                        && i.get("itemName").getAsString().toLowerCase(Locale.ROOT).contains(words)).isEmpty())
                .sorted(Comparator.comparingDouble(v -> AddressRoutes.distanceKm(lat, lng, v)))
                .collect(Collectors.toList());
        JsonArray vendors = new JsonArray();
        for (JsonObject vendor : found) {
            JsonObject row = dashboard.vendorRow(r, vendor, lat, lng, customerId);
            row.add("rating", vendor.get("rating"));
            row.add("description", vendor.get("description"));
            vendors.add(row);
        }
        JsonObject data = new JsonObject();
        if (vendors.size() > 0) { // without a vendor list the app shows its not-found text
            data.add("vendor", vendors);
        }
        return Server.ok(vendors.size() == 0 ? "No restaurant near you matches \"" + r.need("search") + "\"" : "Restaurants found", data);
    }
}

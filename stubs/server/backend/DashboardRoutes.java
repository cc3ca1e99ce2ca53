/*
 * Part of the replacement backend (see Server): the home screen's restaurants near a point, their
 * categories and banners, favourites, the banners' offers, app versions, push tokens and the
 * customer pages (FAQ).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public final class DashboardRoutes {

    private final Store store;

    DashboardRoutes(Server server) {
        this.store = server.store;
        server.route("customer/dashboard", this::dashboard);
        server.route("admin/getAppVersion", this::appVersion);
        server.route("customer/devicePush", this::devicePush);
        server.route("customer/favouriteChange", this::favouriteChange);
        server.route("customer/bannerVendorList", this::bannerVendorList);
        server.route("customer/getCustomerContent", this::content);
    }

    /** The restaurants within reach of the point (of one category unless categoryId is "1"), sorted as asked. */
    private Object dashboard(Request r) {
        String customerId = callerId(r);
        double lat = Double.parseDouble(r.need("latitude"));
        double lng = Double.parseDouble(r.need("longitude"));
        String categoryId = r.need("categoryId");
        List<JsonObject> near = nearby(lat, lng);
        List<JsonObject> shown = near.stream()
                .filter(v -> categoryId.equals("1") || ids(v, "categoryIds").contains(categoryId))
                .collect(Collectors.toList());
        Comparator<JsonObject> order = Comparator.comparingDouble(v -> AddressRoutes.distanceKm(lat, lng, v));
        switch (r.need("sort")) {
            case "POPULARITY":
                order = Comparator.comparingInt(this::popularity).reversed().thenComparing(order);
                break;
            case "RATING":
                order = Comparator.comparingDouble((JsonObject v) -> v.get("rating").getAsDouble()).reversed().thenComparing(order);
                break;
            default:
        }
        shown.sort(order);

        JsonArray vendors = new JsonArray();
        for (JsonObject vendor : shown) {
            JsonObject row = vendorRow(r, vendor, lat, lng, customerId);
            row.addProperty("latitude", vendor.get("lat").getAsString());
            row.addProperty("longitude", vendor.get("lng").getAsString());
            row.addProperty("rating", vendor.get("rating").getAsString());
            row.addProperty("address", vendor.get("address").getAsString());
            row.addProperty("description", vendor.get("description").getAsString());
            vendors.add(row);
        }
        JsonArray categories = new JsonArray();
        for (JsonObject category : store.table("categories")) {
            if (near.stream().anyMatch(v -> ids(v, "categoryIds").contains(category.get("_id").getAsString()))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"_id", "categoryName", "image"}) {
                    row.add(field, category.get(field));
                }
                categories.add(row);
            }
        }
        JsonArray banners = new JsonArray();
        for (JsonObject banner : store.table("banners")) {
            JsonObject vendor = banner.has("vendorId") ? store.byId("vendors", banner.get("vendorId").getAsString()) : null;
            JsonObject promo = banner.has("promoCodeId") ? store.byId("promoCodes", banner.get("promoCodeId").getAsString()) : null;
            if (vendor != null && !near.contains(vendor) || banner.has("promoCodeId") && !running(promo)) {
                continue;
            }
            JsonObject row = new JsonObject();
            for (String field : new String[]{"_id", "bannerType", "type", "offerText", "image"}) {
                row.add(field, banner.get(field));
            }
            row.addProperty("vendorId", vendor == null ? "" : vendor.get("_id").getAsString());
            row.addProperty("vendor", vendor == null ? "" : vendor.get("name").getAsString());
            row.addProperty("delivery", vendor != null && vendor.get("delivery").getAsBoolean());
            banners.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("vendor", vendors);
        data.add("category_data", categories);
        data.addProperty("category_imageUrl", r.base() + "images/category/");
        data.add("banner_data", banners);
        data.addProperty("banner_imageUrl", r.base() + "images/banner/");
        data.addProperty("badgeCount", store.where("notifications", n -> n.get("userId").getAsString().equals(customerId)
                && n.get("isRead").getAsString().equals("NO")).size());
        return Server.ok(vendors.size() == 0 ? "No restaurant delivers to this address yet" : "Restaurants near you", data);
    }

    /** The restaurants of a banner's offer near the point, with the promo code when it is one. */
    private Object bannerVendorList(Request r) {
        String customerId = callerId(r);
        double lat = Double.parseDouble(r.need("latitude"));
        double lng = Double.parseDouble(r.need("longitude"));
        JsonObject banner = store.byId("banners", r.need("bannerId"));
        if (banner == null) {
            return Server.fail("This offer is over");
        }
        JsonObject promo = banner.has("promoCodeId") ? store.byId("promoCodes", banner.get("promoCodeId").getAsString()) : null;
        if (banner.has("promoCodeId") && !running(promo)) {
            return Server.fail("This offer is over");
        }
        List<String> offered = promo != null ? ids(promo, "vendorId") : ids(banner, "vendorIds");
        JsonArray vendors = new JsonArray();
        nearby(lat, lng).stream()
                .filter(v -> promo != null && promo.get("vendorType").getAsString().equals("ALL") || offered.contains(v.get("_id").getAsString()))
                .sorted(Comparator.comparingDouble(v -> AddressRoutes.distanceKm(lat, lng, v)))
                .forEach(v -> {
                    JsonObject row = vendorRow(r, v, lat, lng, customerId);
                    row.add("latitude", v.get("lat"));
                    row.add("longitude", v.get("lng"));
                    row.add("rating", v.get("rating"));
                    vendors.add(row);
                });
        JsonObject data = new JsonObject();
        data.add("vendor", vendors);
        data.add("promoCodeDetails", promo);
        return Server.ok(vendors.size() == 0 ? "No restaurant of this offer is near you" : "Offer restaurants", data);
    }

    private Object favouriteChange(Request r) {
        JsonObject customer = r.customer();
        String customerId = customer.get("_id").getAsString();
        JsonObject vendor = store.byId("vendors", r.need("vendorId"));
        if (vendor == null) {
            return Server.fail("Restaurant not found");
        }
        List<JsonObject> mine = store.where("favourites", f -> f.get("customerId").getAsString().equals(customerId)
                && f.get("vendorId").getAsString().equals(vendor.get("_id").getAsString()));
        mine.forEach(f -> store.remove("favourites", f));
        if (r.need("favourite").equals("YES")) {
            JsonObject favourite = new JsonObject();
            favourite.addProperty("customerId", customerId);
            favourite.addProperty("vendorId", vendor.get("_id").getAsString());
            favourite.addProperty("createdAt", Instant.now().toString());
            store.insert("favourites", favourite);
            return Server.ok(vendor.get("name").getAsString() + " is added to your favourites", new JsonObject());
        }
        return Server.ok(vendor.get("name").getAsString() + " is removed from your favourites", new JsonObject());
    }

    private Object appVersion(Request r) {
        JsonObject version = store.first("appVersions", "appType", r.need("appType"));
        if (version == null) {
            return Server.fail("Unknown app type");
        }
        JsonObject body = Server.reply(200, true, "App version", null);
        body.add("data", version);
        return body;
    }

    /** Keeps the push token of the caller's device (one entry a token). */
    private Object devicePush(Request r) {
        String customerId = r.customer().get("_id").getAsString();
        String token = r.need("deviceToken");
        store.where("devices", d -> d.get("deviceToken").getAsString().equals(token)).forEach(d -> store.remove("devices", d));
        JsonObject device = new JsonObject();
        device.addProperty("customerId", customerId);
        device.addProperty("loginId", r.get("loginId"));
        device.addProperty("deviceToken", token);
        device.addProperty("appType", r.need("appType"));
        device.addProperty("pushMode", r.need("pushMode"));
        store.insert("devices", device);
        return Server.ok("Device registered", new JsonObject());
    }

    private Object content(Request r) {
        r.session();
        JsonObject page = store.first("contents", "pageName", r.need("pageName"));
        if (page == null) {
            return Server.fail("No such page");
        }
        JsonObject data = new JsonObject();
        data.add("content", page);
        return Server.ok("Content", data);
    }

    /** The customer behind the caller's token, "" for a guest. */
    static String callerId(Request r) {
        return r.session().get("userType").getAsString().equals("CUSTOMER") ? r.customer().get("_id").getAsString() : "";
    }

    List<JsonObject> nearby(double lat, double lng) {
        double reach = store.settings.get("nearbyKm").getAsDouble();
        return store.where("vendors", v -> AddressRoutes.distanceKm(lat, lng, v) <= reach);
    }

    /** Orders so far: those the data starts with and those placed since. */
    private int popularity(JsonObject vendor) {
        return vendor.get("totalOrders").getAsInt() + store.where("orders", o -> o.has("vendorId")
                && o.get("vendorId").getAsString().equals(vendor.get("_id").getAsString())).size();
    }

    /** The fields both vendor lists share. */
    JsonObject vendorRow(Request r, JsonObject vendor, double lat, double lng, String customerId) {
        String id = vendor.get("_id").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        for (String field : new String[]{"name", "offer", "delivery", "restaurantClose", "vendorTime"}) {
            row.add(field, vendor.get(field));
        }
        row.addProperty("logo", r.base() + "images/vendor/" + vendor.get("logo").getAsString());
        row.addProperty("distance", String.format(Locale.US, "%.1f km", AddressRoutes.distanceKm(lat, lng, vendor)));
        row.addProperty("favorite", store.where("favourites", f -> f.get("customerId").getAsString().equals(customerId)
                && f.get("vendorId").getAsString().equals(id)).isEmpty() ? 0 : 1);
        JsonArray categories = new JsonArray();
        for (String categoryId : ids(vendor, "categoryIds")) {
            categories.add(store.byId("categories", categoryId));
        }
        row.add("category", categories);
        return row;
    }

    /** A promo code that is on now. */
    private static boolean running(JsonObject promo) {
        Instant now = Instant.now();
        return promo != null && promo.get("isActive").getAsBoolean() && !promo.get("isDeleted").getAsBoolean()
                && !now.isBefore(Instant.parse(promo.get("fromDate").getAsString()))
                && !now.isAfter(Instant.parse(promo.get("toDate").getAsString()));
    }

    private static List<String> ids(JsonObject row, String field) {
        return row.has(field) ? java.util.stream.StreamSupport.stream(row.getAsJsonArray(field).spliterator(), false)
                .map(JsonElement::getAsString).collect(Collectors.toList()) : List.of();
    }
}

/*
 * Part of the replacement backend (see Server): a restaurant's page (its details, distance, opening
 * times, menu categories and the menu of one category, sorted) and its reviews.
 *
 * Records it reads: vendors, menuCategories { vendorId, categoryName, image }, menuItems { vendorId,
 * categoryId, itemName, description, price, waitingTime, type, menuImage, available, discountType
 * (NONE | PERCENTAGE | FLAT), discountAmount, popularity, createdAt, itemOptions, itemExtras },
 * reviews { vendorId, customerName, comment, reply, rating }.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import static backend.LoginRoutes.str;

public final class VendorRoutes {

    /** The categoryId the app sends for "every category". */
    private static final String ALL = "1";

    private final Store store;

    VendorRoutes(Server server) {
        this.store = server.store;
        server.route("customer/vendorDetails", this::details);
        server.route("customer/getReviews", this::reviews);
    }

    private Object details(Request r) {
        r.session();
        JsonObject vendor = store.byId("vendors", r.need("vendorId"));
        if (vendor == null) {
            return Server.fail("This restaurant is no longer available");
        }
        String vendorId = str(vendor, "_id");
        String categoryId = r.get("categoryId") == null ? ALL : r.get("categoryId");
        double km = AddressRoutes.distanceKm(Double.parseDouble(r.need("latitude")), Double.parseDouble(r.need("longitude")), vendor);

        JsonObject restaurant = new JsonObject();
        for (String field : new String[]{"_id", "name", "description", "address"}) {
            restaurant.addProperty(field, str(vendor, field));
        }
        restaurant.addProperty("logo", r.base() + "images/vendor/" + str(vendor, "logo"));
        restaurant.addProperty("banner", r.base() + "images/banner/" + str(vendor, "banner"));
        restaurant.addProperty("rating", vendor.get("rating").getAsFloat());
        restaurant.addProperty("latitude", vendor.get("lat").getAsDouble());
        restaurant.addProperty("longitude", vendor.get("lng").getAsDouble());
        restaurant.addProperty("distance", String.format("%.1f km", km));
        restaurant.addProperty("restaurantClose", false);

        JsonObject category = new JsonObject();
        category.addProperty("imageUrl", r.base() + "images/category/");
        JsonObject all = new JsonObject();
        all.addProperty("_id", ALL);
        all.addProperty("categoryName", "All");
        all.addProperty("image", "all.png");
        JsonArray categories = new JsonArray();
        categories.add(all);
        store.where("menuCategories", c -> str(c, "vendorId").equals(vendorId)).forEach(categories::add);
        category.add("data", categories);
        JsonArray items = new JsonArray();
        store.where("menuItems", i -> str(i, "vendorId").equals(vendorId) && i.get("available").getAsBoolean()
                        && (ALL.equals(categoryId) || str(i, "categoryId").equals(categoryId)))
                .stream().sorted(order(r.get("sort"))).forEach(i -> items.add(menuItem(r, i)));
        JsonObject catitem = new JsonObject();
        catitem.add("category", category);
        catitem.add("item", items);

        JsonObject data = new JsonObject();
        data.add("restaurant", restaurant);
        data.add("catitem", catitem);
        data.add("vendorTime", vendor.get("vendorTime"));
        data.addProperty("vendorTimeEveryday", 0);
        data.addProperty("vendorTimeEverydayStart", 0);
        data.addProperty("vendorTimeEverydayClose", 0);
        return Server.ok("Restaurant details", data);
    }

    /** "" is newest first; the others are the app's sort menu. */
    private static Comparator<JsonObject> order(String sort) {
        switch (sort == null ? "" : sort) {
            case "PRICE_ASC":
                return Comparator.comparingDouble(VendorRoutes::unitPrice);
            case "PRICE_DESC":
                return Comparator.comparingDouble(VendorRoutes::unitPrice).reversed();
            case "POPULARITY":
                return Comparator.comparingInt((JsonObject i) -> i.get("popularity").getAsInt()).reversed();
            case "DISCOUNT":
                return Comparator.comparingDouble((JsonObject i) -> i.get("price").getAsDouble() - unitPrice(i)).reversed();
            default:
                return Comparator.comparing((JsonObject i) -> str(i, "createdAt")).reversed();
        }
    }

    /** What one unit of a menu item costs after its own discount. */
    static double unitPrice(JsonObject item) {
        double price = item.get("price").getAsDouble();
        double amount = item.get("discountAmount").getAsDouble();
        switch (str(item, "discountType")) {
            case "PERCENTAGE":
                return price - price * amount / 100;
            case "FLAT":
                return Math.max(0, price - amount);
            default:
                return price;
        }
    }

    /** A menu item as the menu rows read it. */
    private static JsonObject menuItem(Request r, JsonObject stored) {
        JsonObject item = new JsonObject();
        item.addProperty("itemId", str(stored, "_id"));
        for (String field : new String[]{"categoryId", "itemName", "description", "type", "discountType"}) {
            item.addProperty(field, str(stored, field));
        }
        item.addProperty("menuImage", r.base() + "images/menu/" + str(stored, "menuImage"));
        item.addProperty("price", stored.get("price").getAsDouble());
        item.addProperty("waitingTime", stored.get("waitingTime").getAsInt());
        item.addProperty("discountAmount", str(stored, "discountAmount"));
        item.addProperty("discountedPrice", "NONE".equals(str(stored, "discountType")) ? "" : String.valueOf(unitPrice(stored)));
        item.addProperty("isInCart", false);
        item.add("itemOptions", stored.get("itemOptions"));
        JsonArray extras = new JsonArray();
        for (JsonElement extra : stored.getAsJsonArray("itemExtras")) {
            if (extra.getAsJsonObject().get("available").getAsBoolean()) {
                extras.add(extra);
            }
        }
        item.add("itemExtras", extras);
        return item;
    }

    private Object reviews(Request r) {
        r.session();
        String vendorId = r.need("vendorId");
        List<JsonObject> stored = store.where("reviews", v -> str(v, "vendorId").equals(vendorId));
        stored.sort(Comparator.comparing((JsonObject v) -> str(v, "createdAt")).reversed());
        JsonArray reviews = new JsonArray();
        for (JsonObject review : stored) {
            JsonObject comment = new JsonObject();
            comment.addProperty("customer", str(review, "comment"));
            comment.addProperty("restaurant", str(review, "reply"));
            JsonObject row = new JsonObject();
            row.addProperty("reviewId", str(review, "_id"));
            row.addProperty("customerName", str(review, "customerName"));
            row.addProperty("customerRating", str(review, "rating"));
            row.add("comment", comment);
            reviews.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("reviews", reviews);
        return Server.ok(reviews.size() == 0 ? "No reviews yet" : "Reviews", data);
    }
}

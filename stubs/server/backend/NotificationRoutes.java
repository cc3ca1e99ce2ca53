/*
 * Part of the replacement backend (see Server): a customer's notifications (list, read, delete),
 * their notification settings, and logout.
 *
 * Other routes call orderStatusChanged(store, order, status) when they change an order's status;
 * statuses that come due by the order's statusHistory times (see AccountRoutes) are told when the
 * customer's list is read.
 *
 * Records it writes: notifications { _id, userId, userType, title, content, orderId ("" when
 * none), type (ORDER | ADMIN), automatic, isRead (YES | NO), createdAt, updatedAt, __v }; the
 * customer's notificationSettings; an order's notifiedStatuses (entries of its statusHistory told).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class NotificationRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** The switches of the settings screen, all on for a new customer. */
    static final String[] SETTINGS = {"OrderStatusNotification", "PromotionalNotification", "RestaurantOfferNotification",
            "RestaurantOrderConfirmation", "RestaurantOrderReady", "RestaurantOrderDelivered", "RestaurantOrderDelayed"};
    /** Order status -> the title told, and the setting (besides OrderStatusNotification) that must be on. */
    private static final Map<Integer, String[]> STATUS = Map.of(
            1, new String[]{"Order placed", null},
            2, new String[]{"Order confirmed", "RestaurantOrderConfirmation"},
            3, new String[]{"Order ready", "RestaurantOrderReady"},
            4, new String[]{"Order on the way", null},
            5, new String[]{"Order delivered", "RestaurantOrderDelivered"},
            -2, new String[]{"Order cancelled", null});

    private final Store store;

    NotificationRoutes(Server server) {
        this.store = server.store;
        server.route("customer/notificationList", this::list);
        server.route("customer/updateBadgeCount", this::read);
        server.route("customer/notificationDelete", this::delete);
        server.route("customer/getNotificationData", r -> settingsReply("Notification settings", r.customer()));
        server.route("customer/updateNotificationData", this::updateSettings);
        server.route("customer/logout", this::logout);
    }

    /** Tells the order's customer its new status, unless their settings turned that off. */
    public static void orderStatusChanged(Store store, JsonObject order, int status) {
        JsonObject customer = store.byId("customers", LoginRoutes.str(order, "customerId"));
        String[] told = STATUS.get(status);
        if (customer == null || told == null) {
            return;
        }
        JsonObject settings = settings(customer);
        if (!settings.get("OrderStatusNotification").getAsBoolean() || told[1] != null && !settings.get(told[1]).getAsBoolean()) {
            return;
        }
        JsonObject vendor = store.byId("vendors", LoginRoutes.str(order, "vendorId"));
        String now = TIME.format(Instant.now());
        JsonObject notification = new JsonObject();
        notification.addProperty("userId", customer.get("_id").getAsString());
        notification.addProperty("userType", "CUSTOMER");
        notification.addProperty("title", told[0]);
        notification.addProperty("content", "Your order " + LoginRoutes.str(order, "orderNo")
                + (vendor == null ? "" : " from " + vendor.get("name").getAsString()) + ": " + told[0].toLowerCase());
        notification.addProperty("orderId", order.get("_id").getAsString());
        notification.addProperty("type", "ORDER");
        notification.addProperty("automatic", "YES");
        notification.addProperty("isRead", "NO");
        notification.addProperty("createdAt", now);
        notification.addProperty("updatedAt", now);
        notification.addProperty("__v", 0);
        store.insert("notifications", notification);
    }

    /** The caller's notifications, newest first, with the number still unread. */
    private Object list(Request r) {
        String customerId = r.customer().get("_id").getAsString();
        for (JsonObject order : store.where("orders", o -> customerId.equals(LoginRoutes.str(o, "customerId")))) {
            tellDueStatuses(order);
        }
        List<JsonObject> mine = store.where("notifications", n -> n.get("userId").getAsString().equals(customerId));
        mine.sort(Comparator.comparing((JsonObject n) -> n.get("createdAt").getAsString()).reversed());
        JsonObject data = new JsonObject();
        data.add("notifications", Store.array(mine));
        data.addProperty("badgeCount", mine.stream().filter(n -> n.get("isRead").getAsString().equals("NO")).count());
        return Server.ok(mine.isEmpty() ? "No notifications yet" : "Notifications", data);
    }

    /** Marks one of the caller's notifications read. */
    private Object read(Request r) {
        JsonObject notification = mine(r);
        if (notification == null) {
            return Server.reply(404, false, "Notification not found", null);
        }
        notification.addProperty("isRead", "YES");
        notification.addProperty("updatedAt", TIME.format(Instant.now()));
        return Server.ok("Notification read", new JsonObject());
    }

    private Object delete(Request r) {
        JsonObject notification = mine(r);
        if (notification == null) {
            return Server.reply(404, false, "Notification not found", null);
        }
        store.remove("notifications", notification);
        return Server.ok("Notification deleted", null);
    }

    /** Saves the switches the app sends (a JSON object of the seven flags). */
    private Object updateSettings(Request r) {
        JsonObject customer = r.customer();
        JsonObject sent;
        try {
            sent = JsonParser.parseString(r.need("notificationData")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Server.fail("Invalid notification settings");
        }
        JsonObject settings = settings(customer);
        for (String key : SETTINGS) {
            JsonElement value = sent.get(key);
            if (value != null && value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                settings.add(key, value);
            }
        }
        customer.add("notificationSettings", settings);
        return settingsReply("Notification settings updated", customer);
    }

    /** Ends the caller's session: its token opens nothing more. */
    private Object logout(Request r) {
        r.customer();
        store.remove("sessions", r.session());
        return Server.ok("You are logged out", new JsonObject());
    }

    /** Tells the statuses of the order whose time has come and that weren't told yet. */
    private void tellDueStatuses(JsonObject order) {
        if (!order.has("statusHistory")) {
            return;
        }
        int told = order.has("notifiedStatuses") ? order.get("notifiedStatuses").getAsInt() : 0;
        JsonArray history = order.getAsJsonArray("statusHistory");
        Instant now = Instant.now();
        while (told < history.size() && !Instant.parse(history.get(told).getAsJsonObject().get("time").getAsString()).isAfter(now)) {
            orderStatusChanged(store, order, history.get(told++).getAsJsonObject().get("status").getAsInt());
        }
        order.addProperty("notifiedStatuses", told);
    }

    private JsonObject mine(Request r) {
        String customerId = r.customer().get("_id").getAsString();
        JsonObject notification = store.byId("notifications", r.need("notificationId"));
        return notification != null && notification.get("userId").getAsString().equals(customerId) ? notification : null;
    }

    /** The customer's switches, each on unless turned off. */
    private static JsonObject settings(JsonObject customer) {
        JsonObject saved = customer.has("notificationSettings") ? customer.getAsJsonObject("notificationSettings") : new JsonObject();
        JsonObject settings = new JsonObject();
        for (String key : SETTINGS) {
            settings.addProperty(key, !saved.has(key) || saved.get(key).getAsBoolean());
        }
        return settings;
    }

    private static JsonObject settingsReply(String message, JsonObject customer) {
        JsonObject data = new JsonObject();
        data.add("usernotSetting", settings(customer));
        return Server.ok(message, data);
    }
}

/*
 * Part of the replacement backend (see Server): the my-account endpoints. Profile (view, edit,
 * photo), e-mail and phone changes confirmed by a code, password change, orders (list, cancel,
 * review, detail, tracking), the route between two points as the Directions service answers it,
 * and referrals.
 *
 * Records it reads that other modules write:
 *   orders   { _id, orderNo, customerId ("" for a guest), guestEmail (guests), vendorId,
 *              items: [ { item (name), quantity, itemPrice, totalPrice,
 *                         itemOptions: [ { optionTitle, isActive, arrOptions: [ { name, isActive } ] } ],
 *                         orderExtras: [ { _id, itemName, price, quantity, isActive } ] } ],
 *              price, discount, finalPrice, appliedPromocode, specialInstruction,
 *              deliveryPreference (DELIVERY | PICKUP), deliveryFullAddress, deliveryLat, deliveryLong
 *              (the customer's point, also for pickup), paymentType (WALLET | CARD | ...), paymentDetails,
 *              estimatedDeliveryTime (minutes), createdAt (yyyy-MM-dd'T'HH:mm:ss.SSS'Z', UTC),
 *              statusHistory: [ { status, time } ] with status 1 placed, 2 confirmed by the restaurant,
 *              3 ready, 4 on the way, 5 delivered, -2 cancelled; the order's status is that of the
 *              last entry whose time has come }
 *   vendors  { _id, name, logo, banner (image files under images/vendor/), address, lat, lng }
 * Records it writes: reviews { vendorId, orderId, customerId, customerName, comment, rating,
 * createdAt }, referrals, images (profile photos), verifications (codes).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.LoginRoutes.str;

/**
 * Registers the customer account endpoints with the server when constructed, and each handler
 * works on the record r.customer() hands back and answers through Server.ok, Server.fail or
 * Server.reply. Changing the e-mail address or phone number takes several calls in order:
 * verifyUser stores a code in verifications, verifyCode marks an e-mail code as verified, and
 * updateEmail or updatePhone then look for a code younger than ten minutes and remove it once the
 * change is accepted. The order handlers share status(), which works out an order's current status
 * from its statusHistory at the moment of the call, so entries with future times take effect later
 * without any write. The directions handler answers with a straight-line route encoded as a
 * polyline.
 */
public final class AccountRoutes {

    /**
     * Writes instants in UTC with milliseconds and a literal Z, a shape that Instant.parse reads
     * back in pendingCode, status and orderCancel; being fixed-width, these strings sort in time
     * order, which orderList relies on.
     */
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** An order may be cancelled while it is younger than this (the app offers it for 3 whole minutes). */
    static final Duration CANCEL_WINDOW = Duration.ofMinutes(4);
    /**
     * A code is live for ten minutes from its createdAt; pendingCode leaves out older codes, so
     * verifyCode and the update handlers then refuse as if no code had been asked for.
     */
    private static final Duration CODE_LIFE = Duration.ofMinutes(10);
    /**
     * Turns the numeric statuses from statusHistory into the names sent to the app as orderStatus.
     */
    private static final Map<Integer, String> STATUS = Map.of(1, "PLACED", 2, "CONFIRMED", 3, "READY", 4, "ON_THE_WAY", 5, "DELIVERED", -2, "CANCELLED");
    private static final String EMAIL = "^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$";

    private final Server server;
    private final Store store;

    AccountRoutes(Server server) {
        this.server = server;
        this.store = server.store;
        server.route("customer/viewProfile", r -> Server.ok("Profile", profile(r.customer())));
        server.route("customer/editProfile", this::editProfile);
        server.route("customer/verifyUser", this::verifyUser);
        server.route("customer/verifyMobileOTP", this::verifyCode);
        server.route("customer/updateUserEmail", this::updateEmail);
        server.route("customer/updateUserPhone", this::updatePhone);
        server.route("customer/profileImageUpload", this::uploadImage);
        server.route("customer/profileImage", this::image);
        server.route("customer/changePassword", this::changePassword);
        server.route("customer/orderList", this::orderList);
        server.route("customer/orderCancel", this::orderCancel);
        server.route("customer/orderSubmitReview", this::orderReview);
        // order(r) runs before details or track, so a missing order or one that is not the
        // caller's ends in a 404 refusal before any answer is built.
        server.route("customer/orderDetails", r -> Server.ok("Order details", details(r, order(r))));
        server.route("customer/orderTrack", r -> Server.ok("Order status", track(order(r))));
        // Answered under the Directions service's path and in its shape, with routes and status at
        // the top level, not wrapped by Server.ok.
        server.route("maps/api/directions/json", this::directions);
        server.route("referral/getUserReferral", this::referrals);
        server.route("referral/sendReferral", this::sendReferral);
    }

    // ---- profile

    private static JsonObject profile(JsonObject customer) {
        JsonObject data = new JsonObject();
        // Only these six fields are copied, so no other field of the customer record reaches the
        // answer.
        for (String field : new String[]{"firstName", "lastName", "email", "phone", "profileImage", "countryCode"}) {
            data.addProperty(field, str(customer, field));
        }
        return data;
    }

    /** Names and country code; the e-mail and phone change only through a code (verifyUser). */
    private Object editProfile(Request r) {
        JsonObject customer = r.customer();
        // The e-mail is compared without regard to case and the phone after LoginRoutes.digits; if
        // either differs, the whole request is refused and the names are not saved either.
        if (!r.need("email").equalsIgnoreCase(str(customer, "email"))) {
            return Server.fail("Your e-mail address changes only after a code confirms the new one");
        }
        if (!LoginRoutes.digits(r.need("phone")).equals(str(customer, "phone"))) {
            return Server.fail("Your mobile number changes only after a code confirms the new one");
        }
        // Writes straight into the object r.customer() returned; no save call follows, so the
        // change persists only through that object.
        customer.addProperty("firstName", r.need("firstName"));
        customer.addProperty("lastName", r.need("lastName"));
        customer.addProperty("countryCode", r.need("countryCode"));
        return Server.ok("Your profile has been updated", profile(customer));
    }

    /**
     * Sends a code by the other channel: for a new e-mail address to the phone (answered with the
     * message's sid), for a new phone number to the e-mail address (answered with the code, which
     * the app checks itself).
     */
    private Object verifyUser(Request r) {
        JsonObject customer = r.customer();
        // Upper-casing lets "email" or "Phone" through; any other type is answered with 400 and
        // success false.
        String type = r.need("verifyType").toUpperCase();
        if (!type.equals("EMAIL") && !type.equals("PHONE")) {
            return Server.reply(400, false, "Unknown verifyType " + type, null);
        }
        String id = customer.get("_id").getAsString();
        // Earlier codes of the same type for this customer are removed first, so a new request
        // replaces the old code instead of sitting beside it.
        store.where("verifications", v -> str(v, "customerId").equals(id) && str(v, "type").equals(type)).forEach(v -> store.remove("verifications", v));
        JsonObject code = new JsonObject();
        code.addProperty("customerId", id);
        code.addProperty("type", type);
        code.addProperty("code", Store.code(4));
        // The sid is what verifyCode later compares with the request's sid, alongside the code
        // itself.
        code.addProperty("sid", "SM" + Store.secret().substring(0, 32));
        code.addProperty("createdAt", TIME.format(Instant.now()));
        code.addProperty("verified", false);
        store.insert("verifications", code);
        JsonObject data = new JsonObject();
        // An EMAIL code goes by message to countryCode followed by phone, and only the sid is
        // returned, so the app cannot read the code from the answer.
        if (type.equals("EMAIL")) {
            server.send(str(customer, "countryCode") + str(customer, "phone"), "Your code to confirm your new e-mail address is " + str(code, "code"));
            data.addProperty("sid", str(code, "sid"));
            return Server.ok("A verification code has been sent to your mobile number", data);
        }
        // For PHONE the code is returned as otp; updatePhone asks only that a live PHONE code
        // exists, and verified is never set to true for this type.
        server.send(str(customer, "email"), "Your code to confirm your new mobile number is " + str(code, "code"));
        data.addProperty("otp", str(code, "code"));
        return Server.ok("A verification code has been sent to your e-mail address", data);
    }

    private Object verifyCode(Request r) {
        JsonObject customer = r.customer();
        // Handles EMAIL codes only: a missing, expired or wrong-sid code gets the expiry message,
        // a wrong code gets "not valid", and a match sets verified on the stored code without
        // removing it.
        JsonObject code = pendingCode(customer, "EMAIL");
        if (code == null || !str(code, "sid").equals(r.need("sid"))) {
            return Server.reply(400, false, "This code has expired, please ask for a new one", null);
        }
        if (!str(code, "code").equals(r.need("verificationCode"))) {
            return Server.reply(400, false, "The code is not valid", null);
        }
        code.addProperty("verified", true);
        JsonObject data = new JsonObject();
        // The current address is returned, since the new one is stored only later by updateEmail.
        data.addProperty("email", str(customer, "email"));
        return Server.ok("Verified", data);
    }

    private Object updateEmail(Request r) {
        JsonObject customer = r.customer();
        // Lower-cased before the format check, the taken check and storing, so addresses are kept
        // in one case.
        String email = r.need("email").toLowerCase();
        JsonObject code = pendingCode(customer, "EMAIL");
        // Needs a live EMAIL code that verifyCode has marked verified; the new address sent here
        // is not tied to that code.
        if (code == null || !code.get("verified").getAsBoolean()) {
            return Server.reply(400, false, "Please confirm the new e-mail address with a code first", null);
        }
        // The format is checked first, then uniqueness; taken() lets through the caller's own
        // current address.
        String refused = !email.matches(EMAIL) ? "Incorrect Email" : taken("email", email, customer);
        if (refused != null) {
            return Server.reply(400, false, refused, null);
        }
        // The code is removed only after every check passes, so a refused address leaves it usable
        // until its ten minutes run out.
        store.remove("verifications", code);
        customer.addProperty("email", email);
        return Server.ok("Your e-mail address has been updated", profile(customer));
    }

    private Object updatePhone(Request r) {
        JsonObject customer = r.customer();
        String phone = LoginRoutes.digits(r.need("phone"));
        JsonObject code = pendingCode(customer, "PHONE");
        if (code == null) {
            return Server.fail("Please confirm the new mobile number with a code first");
        }
        // After LoginRoutes.digits the number must be exactly 10 characters long; a 9- or
        // 11-character result is refused before uniqueness is checked.
        String refused = phone.length() != 10 ? "Invalid Mobile Number" : taken("phone", phone, customer);
        if (refused != null) {
            return Server.fail(refused);
        }
        store.remove("verifications", code);
        customer.addProperty("phone", phone);
        // The country code is taken from this request along with the number, replacing the stored
        // one.
        customer.addProperty("countryCode", r.need("countryCode"));
        return Server.ok("Your mobile number has been updated", profile(customer));
    }

    /** The customer's live code of the given type, or null. */
    private JsonObject pendingCode(JsonObject customer, String type) {
        String id = customer.get("_id").getAsString();
        // A code is live while createdAt plus ten minutes is strictly after now: one created at
        // 12:00:00 is found at 12:09:59 and gone at 12:10:00. findFirst is enough because
        // verifyUser keeps one code per customer and type.
        return store.where("verifications", v -> str(v, "customerId").equals(id) && str(v, "type").equals(type)
                && Instant.parse(str(v, "createdAt")).plus(CODE_LIFE).isAfter(Instant.now())).stream().findFirst().orElse(null);
    }

    /** A message when another customer already has this value. */
    private String taken(String field, String value, JsonObject customer) {
        JsonObject other = store.first("customers", field, value);
        // other == customer is an identity test, so the caller's own record counts as free only
        // when store.first gives back the same object r.customer() did.
        return other == null || other == customer ? null : "This " + (field.equals("email") ? "e-mail address" : "mobile number") + " is already registered";
    }

    /** Keeps the photo (a JPEG or PNG) and points the profile at it. */
    private Object uploadImage(Request r) {
        JsonObject customer = r.customer();
        byte[] image = r.files.get("image");
        // Only the leading bytes are checked: FF D8 for JPEG, 0x89 then 'P' for PNG; a missing
        // file or one too short for these minimum lengths is refused.
        boolean jpeg = image != null && image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8;
        boolean png = image != null && image.length > 8 && (image[0] & 0xff) == 0x89 && image[1] == 'P';
        if (!jpeg && !png) {
            return Server.fail("Please choose a JPEG or PNG image");
        }
        String id = customer.get("_id").getAsString();
        // The customer's earlier photos are removed first, so one photo is kept per customer, and
        // an old profileImage address then gets 404 from image().
        store.where("images", i -> str(i, "customerId").equals(id)).forEach(i -> store.remove("images", i));
        JsonObject row = new JsonObject();
        row.addProperty("customerId", id);
        // The bytes are kept as Base64 text in the row, and profileImage becomes an absolute
        // address that image() serves using the new row's id.
        row.addProperty("data", Base64.getEncoder().encodeToString(image));
        String imageId = store.insert("images", row);
        customer.addProperty("profileImage", r.base() + "customer/profileImage?id=" + imageId);
        return Server.ok("Your profile photo has been updated", new JsonObject());
    }

    private Object image(Request r) {
        // Reads no session: any caller with an image id gets the decoded bytes, and an unknown id
        // gets a 404 refusal.
        JsonObject row = store.byId("images", r.need("id"));
        if (row == null) {
            throw new Request.Refused(404, "No such image");
        }
        return Base64.getDecoder().decode(str(row, "data"));
    }

    private Object changePassword(Request r) {
        JsonObject customer = r.customer();
        String password = r.need("newPassword");
        // Checked in this order: the old password, then confirmPassword, then the rules of at
        // least 8 characters, one digit and one capital, so "Password1" passes and "password1"
        // fails for the missing capital.
        if (!LoginRoutes.matches(customer, r.need("oldPassword"))) {
            return Server.fail("Your old password is not correct");
        }
        if (!password.equals(r.need("confirmPassword"))) {
            return Server.fail("Password should be matched");
        }
        if (password.length() < 8 || !password.matches(".*[0-9].*") || !password.matches(".*[A-Z].*")) {
            return Server.fail("Password should be 8 characters long with one upper case along with number");
        }
        LoginRoutes.setPassword(customer, password);
        return Server.ok("Your password has been changed", new JsonObject());
    }

    // ---- orders

    /** The caller's customer id, or "" for a guest session. */
    private static String caller(Request r) {
        // A guest session maps to "", the customerId stored on guest orders; any other session
        // needs a customer record.
        return "GUEST".equals(str(r.session(), "userType")) ? "" : r.customer().get("_id").getAsString();
    }

    /** The asked order, when it belongs to the caller (a guest reaches guests' orders). */
    private JsonObject order(Request r) {
        String caller = caller(r);
        JsonObject order = store.byId("orders", r.need("orderId"));
        // A missing order and another customer's order get the same 404, so an answer never shows
        // that someone else's order id exists.
        if (order == null || !str(order, "customerId").equals(caller)) {
            throw new Request.Refused(404, "Order not found");
        }
        return order;
    }

    public static int status(JsonObject order) {
        // Starting at 1 makes an order with no history, or no entry yet due, count as placed. Each
        // due entry overwrites the last, so the last due entry in array order wins. With entries 1
        // at t, 2 at t+1m and 3 at t+10m, a call at t+5m gives 2.
        int status = 1;
        Instant now = Instant.now();
        for (JsonElement entry : history(order)) {
            if (!Instant.parse(str(entry.getAsJsonObject(), "time")).isAfter(now)) {
                status = entry.getAsJsonObject().get("status").getAsInt();
            }
        }
        return status;
    }

    private static JsonArray history(JsonObject order) {
        // A missing statusHistory counts as empty, which status() turns into 1.
        return order.has("statusHistory") ? order.getAsJsonArray("statusHistory") : new JsonArray();
    }

    private static boolean ongoing(JsonObject order) {
        int status = status(order);
        // Statuses 1 to 4 count as under way; 5, -2 and any other value count as finished.
        return status >= 1 && status <= 4;
    }

    private JsonObject vendor(JsonObject order) {
        JsonObject vendor = store.byId("vendors", str(order, "vendorId"));
        // An unknown vendor gives an empty object, so its name and address fields read through str
        // and its image addresses become "".
        return vendor == null ? new JsonObject() : vendor;
    }

    /** The address of a vendor's image. */
    private static String image(Request r, JsonObject vendor, String field) {
        // The vendor field holds a file name under images/vendor/, turned into an absolute address
        // with r.base(); a missing field gives "" rather than a broken address.
        return vendor.has(field) ? r.base() + "images/vendor/" + str(vendor, field) : "";
    }

    private String reviewed(JsonObject order) {
        // A review is found by orderId alone and reported with the "YES"/"NO" strings the app
        // reads.
        return store.first("reviews", "orderId", str(order, "_id")) == null ? "NO" : "YES";
    }

    /** A customer's orders by id, a guest's by the e-mail address ordered with; newest first. */
    private Object orderList(Request r) {
        String caller = caller(r);
        // For a guest the customerId parameter carries the e-mail address ordered with, matched to
        // guestEmail without regard to case; for a customer it is null and no e-mail filter
        // applies.
        String guestEmail = caller.isEmpty() ? r.need("customerId").toLowerCase() : null;
        // Any value other than ONGOING lists finished orders, which are delivered, cancelled or
        // with an unknown status.
        boolean ongoing = r.need("orderStatus").equalsIgnoreCase("ONGOING");
        JsonArray list = new JsonArray();
        store.where("orders", o -> str(o, "customerId").equals(caller) && (guestEmail == null || guestEmail.equalsIgnoreCase(str(o, "guestEmail"))) && ongoing(o) == ongoing)
                .stream().sorted(Comparator.comparing((JsonObject o) -> str(o, "createdAt")).reversed()).forEach(o -> {
                    JsonObject vendor = vendor(o);
                    JsonObject row = new JsonObject();
                    row.addProperty("orderId", str(o, "_id"));
                    row.addProperty("orderNo", str(o, "orderNo"));
                    row.addProperty("orderStatus", STATUS.get(status(o)));
                    row.addProperty("orderTime", str(o, "createdAt"));
                    row.addProperty("finalPrice", o.get("finalPrice").getAsDouble());
                    row.addProperty("estimatedDeliveryTime", str(o, "estimatedDeliveryTime"));
                    row.addProperty("restaurantName", str(vendor, "name"));
                    row.addProperty("restaurantImage", image(r, vendor, "banner"));
                    row.addProperty("logo", image(r, vendor, "logo"));
                    row.addProperty("userReviewStatus", reviewed(o));
                    StringBuilder description = new StringBuilder();
                    for (JsonElement item : o.getAsJsonArray("items")) {
                        // A separator is added before every item but the first, giving for example
                        // "2 x Burger, 1 x Fries".
                        description.append(description.length() == 0 ? "" : ", ").append(str(item.getAsJsonObject(), "quantity")).append(" x ").append(str(item.getAsJsonObject(), "item"));
                    }
                    row.addProperty("description", description.toString());
                    list.add(row);
                });
        JsonObject data = new JsonObject();
        data.add("orderList", list);
        return Server.ok("Orders", data);
    }

    /** Only while the order is under way and younger than the cancel window. */
    private Object orderCancel(Request r) {
        JsonObject order = order(r);
        if (!ongoing(order)) {
            return Server.reply(400, false, "This order can no longer be cancelled", null);
        }
        Instant now = Instant.now();
        // The order must be both under way and placed less than four minutes ago: placed at
        // 12:00:00, it can be cancelled at 12:03:59 and is refused at 12:04:00.
        if (!Instant.parse(str(order, "createdAt")).plus(CANCEL_WINDOW).isAfter(now)) {
            return Server.reply(400, false, "An order can be cancelled only within 3 minutes of placing it", null);
        }
        // Entries not yet due are dropped, so steps planned for later cannot move the order on
        // after it is cancelled.
        JsonArray history = new JsonArray();
        for (JsonElement entry : history(order)) {
            if (!Instant.parse(str(entry.getAsJsonObject(), "time")).isAfter(now)) {
                history.add(entry);
            }
        }
        JsonObject cancelled = new JsonObject();
        cancelled.addProperty("status", -2);
        cancelled.addProperty("time", TIME.format(now));
        // With -2 as the last entry, due now, status() returns -2 from now on and ongoing() turns
        // false.
        history.add(cancelled);
        order.add("statusHistory", history);
        return Server.ok("Your order has been cancelled", new JsonObject());
    }

    /** One review per delivered order; it counts for the restaurant. */
    private Object orderReview(Request r) {
        JsonObject order = order(r);
        // The rating is parsed before any check, so a rating that is not a number throws
        // NumberFormatException here.
        int rating = Integer.parseInt(r.need("customerRating"));
        // The first failing rule decides the message: the order must be delivered, not yet
        // reviewed, and rated 1 to 5.
        String refused = status(order) != 5 ? "Only a delivered order can be reviewed"
                : reviewed(order).equals("YES") ? "You have already reviewed this order"
                : rating < 1 || rating > 5 ? "The rating must be 1 to 5" : null;
        if (refused != null) { // the app shows a refusal that comes with success and a STATUSCODE other than 200
            return Server.reply(400, true, refused, null);
        }
        JsonObject review = new JsonObject();
        review.addProperty("vendorId", str(order, "vendorId"));
        review.addProperty("orderId", str(order, "_id"));
        // Copied from the order, so a review of a guest order stores "" as its customer.
        review.addProperty("customerId", str(order, "customerId"));
        // These two are optional and stored as "" when the request leaves them out.
        review.addProperty("customerName", r.get("customerName") == null ? "" : r.get("customerName"));
        review.addProperty("comment", r.get("customerComment") == null ? "" : r.get("customerComment"));
        review.addProperty("rating", rating);
        review.addProperty("createdAt", TIME.format(Instant.now()));
        store.insert("reviews", review);
        return Server.ok("Thank you for your review", new JsonObject());
    }

    private JsonObject details(Request r, JsonObject order) {
        JsonObject vendor = vendor(order);
        JsonObject data = new JsonObject();
        data.addProperty("vendorId", str(order, "vendorId"));
        data.addProperty("restaurantName", str(vendor, "name"));
        data.addProperty("restaurantImage", image(r, vendor, "banner"));
        data.addProperty("logo", image(r, vendor, "logo"));
        data.addProperty("address", str(vendor, "address"));
        for (String field : new String[]{"orderNo", "appliedPromocode", "deliveryPreference", "estimatedDeliveryTime", "paymentDetails", "specialInstruction"}) {
            data.addProperty(field, str(order, field));
        }
        for (String field : new String[]{"price", "discount", "finalPrice"}) {
            // Money fields go out as numbers, with 0 when the order lacks one, while the fields
            // above go out as text.
            data.addProperty(field, order.has(field) ? order.get(field).getAsDouble() : 0);
        }
        data.addProperty("paymentMode", str(order, "paymentType"));
        data.addProperty("orderStatus", STATUS.get(status(order)));
        data.addProperty("orderTime", str(order, "createdAt"));
        data.addProperty("userReviewStatus", reviewed(order));
        JsonArray items = new JsonArray();
        JsonArray stored = order.getAsJsonArray("items");
        for (int i = 0; i < stored.size(); i++) {
            // Each item is deep-copied so that the added fields reach only the answer and the
            // stored order is not changed. The third item of order abc gets _id abc-2.
            JsonObject item = stored.get(i).getAsJsonObject().deepCopy();
            item.addProperty("_id", str(order, "_id") + "-" + i);
            item.addProperty("orderId", str(order, "_id"));
            // Sets offerId to its str value, which adds it to items that lack it.
            item.addProperty("offerId", str(item, "offerId"));
            item.addProperty("createdAt", str(order, "createdAt"));
            item.addProperty("updatedAt", str(order, "createdAt"));
            item.addProperty("__v", 0);
            items.add(item);
        }
        data.add("orderDetails", items);
        return data;
    }

    private JsonObject track(JsonObject order) {
        JsonObject vendor = vendor(order);
        int status = status(order);
        // Minutes from now until createdAt plus estimatedDeliveryTime, cut down to whole minutes:
        // created at 12:00 with 45 minutes estimated and asked at 12:20:30, this gives 24. It is
        // negative once overdue.
        long left = Duration.between(Instant.now(), Instant.parse(str(order, "createdAt")).plus(Duration.ofMinutes(order.get("estimatedDeliveryTime").getAsLong()))).toMinutes();
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", str(order, "orderNo"));
        data.addProperty("status", status);
        // A delivered or cancelled order shows 0, and an overdue one is held at 0 rather than
        // going negative.
        data.addProperty("estimatedDeliveryTime", status == 5 || status == -2 ? 0 : Math.max(0, left));
        data.addProperty("customerCarePhone", str(store.settings, "customerCarePhone"));
        data.addProperty("address", str(vendor, "address"));
        data.addProperty("vendorLat", str(vendor, "lat"));
        data.addProperty("vendorLong", str(vendor, "lng"));
        data.addProperty("customerAddress", str(order, "deliveryFullAddress"));
        // customerLat/customerLong and deliveryLat/deliveryLong both carry the order's delivery
        // point.
        for (String prefix : new String[]{"customer", "delivery"}) {
            data.addProperty(prefix + "Lat", str(order, "deliveryLat"));
            data.addProperty(prefix + "Long", str(order, "deliveryLong"));
        }
        return data;
    }

    /**
     * The Directions answer for origin=lat,lng and destination=lat,lng: one route of one leg and
     * one step, the straight way in points about 100 m apart, as an encoded polyline.
     */
    private Object directions(Request r) {
        JsonObject answer = new JsonObject();
        JsonArray routes = new JsonArray();
        answer.add("routes", routes);
        String[] from = r.get("origin") == null ? new String[0] : r.get("origin").split(",");
        String[] to = r.get("destination") == null ? new String[0] : r.get("destination").split(",");
        // A missing parameter, or one that does not split into exactly two parts, gives
        // INVALID_REQUEST with an empty routes array; parts that are not numbers throw in
        // parseDouble below.
        if (from.length != 2 || to.length != 2) {
            answer.addProperty("status", "INVALID_REQUEST");
            return answer;
        }
        double lat = Double.parseDouble(from[0]), lng = Double.parseDouble(from[1]);
        double toLat = Double.parseDouble(to[0]), toLng = Double.parseDouble(to[1]);
        JsonObject end = new JsonObject();
        end.addProperty("lat", toLat);
        end.addProperty("lng", toLng);
        // One step per 100 m (km times 10, rounded up), kept between 1 and 200: 2.34 km gives 24
        // steps and 25 points, while 30 km hits the 200 cap and spaces points about 150 m apart.
        int steps = (int) Math.min(200, Math.max(1, Math.ceil(AddressRoutes.distanceKm(lat, lng, end) * 10)));
        StringBuilder points = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i <= steps; i++) {
            // Each point lies on the straight line between the ends and is rounded to units of
            // 1e-5 degrees, so a latitude of 12.34567 becomes 1234567.
            long pLat = Math.round((lat + (toLat - lat) * i / steps) * 1e5), pLng = Math.round((lng + (toLng - lng) * i / steps) * 1e5);
            // Each value is sent as a difference from the previous point; the first point starts
            // from 0, so its absolute value is sent.
            encode(pLat - lastLat, points);
            encode(pLng - lastLng, points);
            lastLat = pLat;
            lastLng = pLng;
        }
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", points.toString());
        JsonObject step = new JsonObject();
        step.add("polyline", polyline);
        JsonObject leg = new JsonObject();
        leg.add("steps", Store.array(List.of(step)));
        JsonObject route = new JsonObject();
        route.add("legs", Store.array(List.of(leg)));
        routes.add(route);
        answer.addProperty("status", "OK");
        return answer;
    }

    /** One signed value of the encoded polyline format: 5-bit chunks, low first, offset by 63. */
    private static void encode(long value, StringBuilder out) {
        // Doubling the value frees the low bit for the sign, and negatives are inverted: 1 becomes
        // 2 and -1 becomes 1.
        long v = value < 0 ? ~(value << 1) : value << 1;
        // Each full 5-bit chunk is sent with 0x20 set to mark that more follow. For 17, v is 34,
        // which is sent as 2|0x20 plus 63, giving 'a'; the remaining 1 then becomes '@', so the
        // text is "a@".
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    // ---- referrals

    /** The customer's invitations, and the reward earned for those who have joined. */
    private Object referrals(Request r) {
        String id = r.customer().get("_id").getAsString();
        List<JsonObject> referrals = store.where("referrals", x -> str(x, "user").equals(id));
        // Only invitations whose address now matches a customer e-mail count toward the reward.
        long joined = referrals.stream().filter(x -> store.first("customers", "email", str(x, "referredEmail")) != null).count();
        JsonObject data = new JsonObject();
        // The reward is the joined count times the referralReward setting: three joined at 50 each
        // gives 150.
        data.addProperty("amount", joined * store.settings.get("referralReward").getAsInt());
        data.add("referrals", Store.array(referrals));
        JsonObject body = Server.ok("Referrals", null);
        // The data object is added to the body that Server.ok built with null data.
        body.add("data", data);
        return body;
    }

    private Object sendReferral(Request r) {
        JsonObject customer = r.customer();
        String email = r.need("referredEmail").toLowerCase();
        String type = r.need("referralType").toUpperCase();
        // The first failing rule decides the message: the address format, the type, the member
        // check (for CUSTOMER invitations only), then any earlier invitation of this address by
        // any customer.
        String refused = !email.matches(EMAIL) ? "Incorrect Email"
                : !type.equals("CUSTOMER") && !type.equals("RESTAURANT") ? "Select a referral type"
                : type.equals("CUSTOMER") && store.first("customers", "email", email) != null ? email + " is already a member"
                : store.first("referrals", "referredEmail", email) != null ? email + " has already been invited" : null;
        if (refused != null) {
            return Server.fail(refused);
        }
        JsonObject referral = new JsonObject();
        referral.addProperty("user", customer.get("_id").getAsString());
        referral.addProperty("referredEmail", email);
        referral.addProperty("referredName", r.need("referredName"));
        referral.addProperty("referredNumber", r.need("referredNumber"));
        referral.addProperty("referralType", type);
        referral.addProperty("createdAt", TIME.format(Instant.now()));
        referral.addProperty("updatedAt", TIME.format(Instant.now()));
        referral.addProperty("__v", 0);
        store.insert("referrals", referral);
        // The invitation message goes to the invited address, with the sender's first and last
        // names.
        server.send(email, str(customer, "firstName") + " " + str(customer, "lastName") + " invites you to Quick Bites");
        return Server.ok("Your invitation has been sent to " + email, null);
    }
}

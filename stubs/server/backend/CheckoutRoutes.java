/*
 * Part of the replacement backend (see Server): checkout. Delivery fares per company from the
 * distance, promo codes (validity dates, restaurant, minimum order, discount cap), the cart checked
 * against the menu, orders priced from the menu and paid from the customer's wallet, and the web
 * payment, whose page and verification answer unpaid (the billing stand-in: no run passes it).
 *
 * Records it reads: vendors, menuItems (see VendorRoutes), promoCodes, deliveryCompanies { company,
 * baseFare, perKm, maxKm, baseMinutes, minutesPerKm }, wallets { user (customer id), mainBalance,
 * promoBalance }.
 * Records it writes: orders (the shape AccountRoutes reads: items, prices, delivery, payment,
 * createdAt, statusHistory), transactions { user, amount, transactionType, orderId, createdAt },
 * payments { reference, accessCode, amount (kobo), customerId, email, vendorId, status }.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import static backend.LoginRoutes.str;

/**
 * Prices and places orders from the local store and takes money only from the stored wallet. A web
 * payment is recorded as UNPAID, and nothing in this class ever changes that status, so only
 * WALLET orders reach the orders table.
 */
public final class CheckoutRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Store store;

    CheckoutRoutes(Server server) {
        this.store = server.store;
        server.route("customer/checkFare", this::checkFare);
        server.route("customer/promoCodeList", this::promoCodeList);
        server.route("customer/applyPromoCode", this::applyPromoCode);
        server.route("customer/cartOrderValidation", this::validate);
        server.route("customer/postOrder", this::postOrder);
        server.route("customer/prePostOrder", this::prePostOrder);
        server.route("customer/paymentVerify", this::paymentVerify);
        server.route("paymentPage", this::paymentPage);
    }

    /** Ends the request with success false and the reason, which the app shows. */
    private static Request.Refused refuse(String reason) {
        return new Request.Refused(200, reason);
    }

    /** The calling customer, or null for a guest. */
    private static JsonObject caller(Request r) {
        return "GUEST".equals(str(r.session(), "userType")) ? null : r.customer();
    }

    private JsonObject vendor(Request r) {
        JsonObject vendor = store.byId("vendors", r.need("vendorId"));
        if (vendor == null) {
            throw refuse("This restaurant is no longer available");
        }
        return vendor;
    }

    // ---- delivery

    /** The companies that reach the point from the restaurant: { company, distance, price, time }. */
    private JsonArray fares(JsonObject vendor, double lat, double lng) {
        if (!vendor.get("delivery").getAsBoolean()) {
            throw refuse(str(vendor, "name") + " does not deliver; please pick up your order");
        }
        double km = AddressRoutes.distanceKm(lat, lng, vendor);
        JsonArray fares = new JsonArray();
        for (JsonObject company : store.table("deliveryCompanies")) {
            if (company.get("maxKm").getAsDouble() >= km) {
                JsonObject fare = new JsonObject();
                fare.addProperty("company", str(company, "company"));
                fare.addProperty("distance", Math.round(km * 10) / 10.0);
                fare.addProperty("price", Math.round(company.get("baseFare").getAsDouble() + company.get("perKm").getAsDouble() * km));
                fare.addProperty("time", Math.round(company.get("baseMinutes").getAsDouble() + company.get("minutesPerKm").getAsDouble() * km));
                fares.add(fare);
            }
        }
        if (fares.size() == 0) {
            throw refuse("No delivery company reaches this address from " + str(vendor, "name"));
        }
        return fares;
    }

    private Object checkFare(Request r) {
        r.session();
        return Server.ok("Delivery companies", fares(vendor(r), Double.parseDouble(r.need("deliveryLat")), Double.parseDouble(r.need("deliveryLong"))));
    }

    // ---- promo codes

    private JsonObject promo(String codeOrId) {
        for (JsonObject promo : store.table("promoCodes")) {
            if (str(promo, "promoCode").equalsIgnoreCase(codeOrId) || str(promo, "_id").equals(codeOrId)) {
                return promo;
            }
        }
        return null;
    }

    /** Why the code gives no discount now at this restaurant, or null when it runs there. */
    private static String notRunning(JsonObject promo, String vendorId) {
        Instant now = Instant.now();
        if (promo == null || !promo.get("isActive").getAsBoolean() || promo.get("isDeleted").getAsBoolean()) {
            return "This promo code is not valid";
        }
        if (now.isBefore(Instant.parse(str(promo, "fromDate")))) {
            return "This promo code is not active yet";
        }
        if (now.isAfter(Instant.parse(str(promo, "toDate")))) {
            return "This promo code has expired";
        }
        if (!"ALL".equals(str(promo, "vendorType")) && !promo.getAsJsonArray("vendorId").toString().contains("\"" + vendorId + "\"")) {
            return "This promo code does not apply to this restaurant";
        }
        return null;
    }

    /** The discount of a running code on a subtotal: its minimum order, its amount and its cap. */
    static double discount(JsonObject promo, double subTotal) {
        double minimum = Double.parseDouble(str(promo, "promoCodeAmountMinCap"));
        if (subTotal < minimum) {
            throw refuse(String.format("This promo code needs an order of at least \u20a6%.2f", minimum));
        }
        double amount = promo.get("discountAmount").getAsDouble();
        double discount = "PERCENTAGE".equals(str(promo, "discountType")) ? subTotal * amount / 100 : amount;
        double cap = Double.parseDouble(str(promo, "promoCodeAmountMaxCap"));
        if (cap > 0) {
            discount = Math.min(discount, cap);
        }
        return Math.min(discount, subTotal);
    }

    private Object promoCodeList(Request r) {
        JsonObject data = new JsonObject();
        JsonArray codes = new JsonArray();
        data.add("code", codes);
        if (caller(r) == null) {
            return Server.ok("Promo codes are for registered customers", data);
        }
        String vendorId = r.need("vendorId");
        store.where("promoCodes", p -> notRunning(p, vendorId) == null).forEach(codes::add);
        return Server.ok(codes.size() == 0 ? "No promo code for this restaurant now" : "Promo codes", data);
    }

    private Object applyPromoCode(Request r) {
        if (caller(r) == null) {
            return Server.fail("Please log in to use a promo code");
        }
        JsonObject promo = promo(r.need("promoCode"));
        String refused = notRunning(promo, str(vendor(r), "_id"));
        if (refused != null) {
            return Server.fail(refused);
        }
        double subTotal = Double.parseDouble(r.need("subTotal"));
        double deliveryCharge = Double.parseDouble(r.need("deliveryCharge"));
        double allTotal = Double.parseDouble(r.need("allTotal"));
        double discount = discount(promo, subTotal);
        JsonObject data = new JsonObject();
        data.addProperty("applyPromoId", str(promo, "_id"));
        data.addProperty("totalDiscount", discount);
        data.addProperty("subTotal", subTotal);
        data.addProperty("subTotalFinal", subTotal - discount);
        data.addProperty("deliveryCharge", deliveryCharge);
        data.addProperty("deliveryChargeFinal", deliveryCharge);
        data.addProperty("allTotal", allTotal);
        data.addProperty("allTotalFinal", allTotal - discount);
        return Server.ok(str(promo, "promoCode") + " applied: \u20a6" + String.format("%.2f", discount) + " off", data);
    }

    // ---- the cart

    /** A cart priced from the menu, with what the menu no longer serves. */
    private static final class Cart {
        final JsonArray lines = new JsonArray();
        final JsonArray itemId = new JsonArray();
        final JsonArray itemExtraId = new JsonArray();
        final StringBuilder gone = new StringBuilder();
        double subTotal;
        int waitingTime;
    }

    /** Each chosen group must be one of the item's, with exactly one of its options. */
    private static boolean served(JsonObject menu, JsonObject line) {
        JsonArray chosen = line.has("itemOption") ? line.getAsJsonArray("itemOption") : new JsonArray();
        for (JsonElement group : menu.getAsJsonArray("itemOptions")) {
            String title = str(group.getAsJsonObject(), "optionTitle");
            String offered = group.getAsJsonObject().getAsJsonArray("arrOptions").toString();
            int picked = 0;
            for (JsonElement pick : chosen) {
                if (title.equals(str(pick.getAsJsonObject(), "optionTitle"))) {
                    for (JsonElement option : pick.getAsJsonObject().getAsJsonArray("arrOptions")) {
                        JsonObject o = option.getAsJsonObject();
                        if (o.get("isActive").getAsBoolean()) {
                            picked += offered.contains("\"name\":\"" + str(o, "name") + "\"") ? 1 : 2;
                        }
                    }
                }
            }
            if (picked != 1) {
                return false;
            }
        }
        return true;
    }

    private Cart cart(JsonObject vendor, String items) {
        Cart cart = new Cart();
        for (JsonElement element : items == null || items.isEmpty() ? new JsonArray() : JsonParser.parseString(items).getAsJsonArray()) {
            JsonObject line = element.getAsJsonObject();
            JsonObject menu = store.byId("menuItems", str(line, "itemId"));
            boolean ok = menu != null && str(menu, "vendorId").equals(str(vendor, "_id")) && menu.get("available").getAsBoolean() && served(menu, line);
            int quantity = line.get("quantity").getAsInt();
            double unit = ok ? VendorRoutes.unitPrice(menu) : 0;
            double total = unit * quantity;
            JsonArray extras = new JsonArray();
            for (JsonElement x : line.has("menuExtra") ? line.getAsJsonArray("menuExtra") : new JsonArray()) {
                JsonObject chosen = x.getAsJsonObject();
                JsonObject extra = null;
                for (JsonElement offered : ok ? menu.getAsJsonArray("itemExtras") : new JsonArray()) {
                    if (str(offered.getAsJsonObject(), "_id").equals(str(chosen, "_id"))) {
                        extra = offered.getAsJsonObject();
                    }
                }
                if (extra == null || !extra.get("available").getAsBoolean()) {
                    cart.itemExtraId.add(str(chosen, "_id"));
                    ok = false;
                    continue;
                }
                int count = Math.max(1, chosen.has("quantity") ? chosen.get("quantity").getAsInt() : 1);
                total += extra.get("price").getAsDouble() * count;
                JsonObject row = new JsonObject();
                row.addProperty("_id", str(extra, "_id"));
                row.addProperty("itemName", str(extra, "itemName"));
                row.addProperty("price", extra.get("price").getAsDouble());
                row.addProperty("quantity", count);
                row.addProperty("isActive", true);
                extras.add(row);
            }
            if (!ok) {
                cart.itemId.add(str(line, "itemId"));
                cart.gone.append(cart.gone.length() == 0 ? "" : ", ").append(str(line, "name"));
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("itemId", str(menu, "_id"));
            row.addProperty("item", str(menu, "itemName"));
            row.addProperty("quantity", quantity);
            row.addProperty("itemPrice", unit);
            row.addProperty("totalPrice", total);
            row.add("itemOptions", line.has("itemOption") ? line.get("itemOption") : new JsonArray());
            row.add("orderExtras", extras);
            cart.lines.add(row);
            cart.subTotal += total;
            cart.waitingTime = Math.max(cart.waitingTime, menu.get("waitingTime").getAsInt());
        }
        return cart;
    }

    private Object validate(Request r) {
        r.session();
        Cart cart = cart(vendor(r), r.get("items"));
        if (cart.lines.size() == 0 && cart.itemId.size() == 0) {
            return Server.fail("Your cart is empty");
        }
        JsonObject data = new JsonObject();
        data.add("itemId", cart.itemId);
        data.add("itemExtraId", cart.itemExtraId);
        return Server.ok(cart.itemId.size() == 0 ? "Your cart is ready to order"
                : "No longer available, removed from your cart: " + cart.gone, data);
    }

    // ---- orders

    /** An order priced by the server: the menu, the delivery company's fare and the promo code. */
    private static final class Quote {
        JsonObject vendor;
        Cart cart;
        String preference;
        double fare;
        long travelTime;
        double discount;
        JsonObject promo;

        double finalPrice() {
            return cart.subTotal + fare - discount;
        }
    }

    private Quote quote(Request r, String promoCode, double clientDiscount) {
        Quote q = new Quote();
        q.vendor = vendor(r);
        q.cart = cart(q.vendor, r.get("items"));
        if (q.cart.itemId.size() > 0 || q.cart.lines.size() == 0) {
            throw refuse("Some items of your cart are no longer available; please review your cart");
        }
        q.preference = r.need("deliveryPreference");
        if ("DELIVERY".equals(q.preference)) {
            JsonObject company = null;
            for (JsonElement fare : fares(q.vendor, Double.parseDouble(r.need("deliveryLat")), Double.parseDouble(r.need("deliveryLong")))) {
                if (str(fare.getAsJsonObject(), "company").equals(r.get("deliveryAgent"))) {
                    company = fare.getAsJsonObject();
                }
            }
            if (company == null) {
                throw refuse("Please choose a delivery company that reaches your address");
            }
            q.fare = company.get("price").getAsDouble();
            q.travelTime = company.get("time").getAsLong();
        }
        if (promoCode != null && !promoCode.isEmpty()) {
            q.promo = promo(promoCode);
            String refused = notRunning(q.promo, str(q.vendor, "_id"));
            if (refused != null) {
                throw refuse(refused);
            }
            q.discount = discount(q.promo, q.cart.subTotal);
        } else {
            q.discount = Math.max(0, Math.min(clientDiscount, q.cart.subTotal));
        }
        return q;
    }

    private Object postOrder(Request r) {
        JsonObject customer = caller(r);
        Quote q = quote(r, r.get("promocodeId"), 0);
        double total = q.finalPrice();
        // Any payment type other than WALLET fails here, before the wallet or any table is
        // touched. A card order can only go through prePostOrder, and that path never ends in a
        // placed order.
        if (!"WALLET".equals(r.need("paymentType"))) {
            return Server.fail("This payment has not been made");
        }
        if (customer == null) {
            return Server.fail("Please log in to pay from a wallet");
        }
        String customerId = str(customer, "_id");
        JsonObject wallet = store.first("wallets", "user", customerId);
        double balance = wallet == null ? 0 : wallet.get("mainBalance").getAsDouble();
        if (balance < total) {
            return Server.fail(String.format("Your wallet balance of \u20a6%.2f is short of the order total of \u20a6%.2f", balance, total));
        }
        wallet.addProperty("mainBalance", balance - total);

        Instant now = Instant.now();
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", String.format("QB%06d", store.table("orders").size() + 1));
        order.addProperty("customerId", customerId);
        order.addProperty("vendorId", str(q.vendor, "_id"));
        order.add("items", q.cart.lines);
        order.addProperty("price", q.cart.subTotal + q.fare);
        order.addProperty("subtotalPrice", q.cart.subTotal);
        order.addProperty("deliveryChargePrice", q.fare);
        order.addProperty("discount", q.discount);
        order.addProperty("finalPrice", total);
        order.addProperty("appliedPromocode", q.promo == null ? "" : str(q.promo, "promoCode"));
        order.addProperty("promocodeId", q.promo == null ? "" : str(q.promo, "_id"));
        for (String field : new String[]{"specialInstruction", "deliveryAgent", "deliveryFullAddress", "deliveryHouseNo", "deliveryLandmark",
                "deliveryPhone", "deliveryCountryCode", "deliveryAddressType", "deliveryLat", "deliveryLong", "orderType"}) {
            order.addProperty(field, r.get(field) == null ? "" : r.get(field));
        }
        order.addProperty("deliveryPreference", q.preference);
        order.addProperty("paymentType", "WALLET");
        order.addProperty("paymentDetails", "Paid from wallet");
        long ready = q.cart.waitingTime;
        long eta = ready + q.travelTime;
        order.addProperty("estimatedDeliveryTime", eta);
        order.addProperty("createdAt", TIME.format(now));
        JsonArray history = new JsonArray();
        long[][] steps = "DELIVERY".equals(q.preference)
                ? new long[][]{{1, 0}, {2, 2}, {3, ready}, {4, ready + 1}, {5, eta}}
                : new long[][]{{1, 0}, {2, 2}, {3, ready}, {5, ready + 15}};
        for (long[] step : steps) {
            JsonObject entry = new JsonObject();
            entry.addProperty("status", step[0]);
            entry.addProperty("time", TIME.format(now.plus(Duration.ofMinutes(step[1]))));
            history.add(entry);
        }
        order.add("statusHistory", history);
        String orderId = store.insert("orders", order);

        JsonObject debit = new JsonObject();
        debit.addProperty("user", customerId);
        debit.addProperty("amount", total);
        debit.addProperty("transactionType", "debit");
        debit.addProperty("orderId", orderId);
        debit.addProperty("createdAt", TIME.format(now));
        store.insert("transactions", debit);
        for (JsonElement line : q.cart.lines) {
            JsonObject menu = store.byId("menuItems", str(line.getAsJsonObject(), "itemId"));
            menu.addProperty("popularity", menu.get("popularity").getAsInt() + line.getAsJsonObject().get("quantity").getAsInt());
        }

        JsonObject placed = order.deepCopy();
        placed.addProperty("orderStatus", "PLACED");
        placed.addProperty("orderTime", str(order, "createdAt"));
        JsonArray details = new JsonArray();
        for (JsonElement line : q.cart.lines) {
            JsonObject detail = line.getAsJsonObject().deepCopy();
            detail.addProperty("orderId", orderId);
            details.add(detail);
        }
        JsonObject data = new JsonObject();
        data.add("order", placed);
        data.add("orderDetails", details);
        return Server.ok("Your order has been placed", data);
    }

    // ---- web payment (billing stand-in: never paid)

    private Object prePostOrder(Request r) {
        JsonObject customer = caller(r);
        Quote q = quote(r, null, Double.parseDouble(r.need("discount")));
        JsonObject payment = new JsonObject();
        payment.addProperty("amount", Math.round(q.finalPrice() * 100));
        payment.addProperty("customerId", customer == null ? "" : str(customer, "_id"));
        payment.addProperty("email", r.need("userEmail"));
        payment.addProperty("vendorId", str(q.vendor, "_id"));
        return Server.ok("Complete the payment to place your order", startPayment(store, r, payment));
    }

    /**
     * Records an unpaid payment (the caller has set who pays, how much in kobo and for what) and
     * answers its reference and the page where it would be paid.
     */
    static JsonObject startPayment(Store store, Request r, JsonObject payment) {
        payment.addProperty("reference", Store.secret().substring(0, 16));
        payment.addProperty("accessCode", Store.secret().substring(0, 12));
        payment.addProperty("status", "UNPAID");
        store.insert("payments", payment);
        JsonObject data = new JsonObject();
        data.addProperty("reference", str(payment, "reference"));
        data.addProperty("access_code", str(payment, "accessCode"));
        data.addProperty("authorization_url", r.base() + "paymentPage?reference=" + str(payment, "reference"));
        return data;
    }

    private Object paymentVerify(Request r) {
        r.session();
        JsonObject payment = store.first("payments", "reference", r.need("reference"));
        // Verification fails even for a known reference. An app that waits for a successful verify
        // after the payment page never gets one, and never moves on to placing the order.
        return Server.fail(payment == null ? "Unknown payment reference" : "This payment has not been made");
    }

    private Object paymentPage(Request r) {
        JsonObject payment = store.first("payments", "reference", r.need("reference"));
        // The page only shows the amount and takes no payment details. It turns the stored kobo
        // back into naira by dividing by 100, so an amount of 250050 is shown as ₦2500.50.
        return "<html><body><h3>Payment</h3><p>" + (payment == null ? "Unknown payment."
                : String.format("\u20a6%.2f to pay. Payments can't be taken here: this order stays unpaid.", payment.get("amount").getAsLong() / 100.0))
                + "</p></body></html>";
    }
}

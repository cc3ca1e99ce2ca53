/*
 * Part of the replacement backend (see Server): a customer's wallet (balances and history) and
 * its top-up. A top-up is a payment, which is billing: its page (paymentPage, see CheckoutRoutes)
 * takes no money and answers unpaid, so no top-up reaches a balance.
 *
 * Records (shared with CheckoutRoutes, which pays orders from the wallet): wallets { _id, user
 * (customer id), mainBalance, promoBalance, createdAt }, made here on first use; transactions
 * { user, amount, transactionType (credit | debit | promo | refund), orderId, createdAt }; payments
 * { reference, accessCode, amount (kobo), customerId, email, paymentFor, status (UNPAID) }.
 * The app reads whole naira, so amounts are rounded.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;

public final class WalletRoutes {

    private final Store store;

    WalletRoutes(Server server) {
        this.store = server.store;
        server.route("customer/get-my-wallet", this::wallet);
        server.route("customer/paymentInitialize", this::initialize);
    }

    /** The caller's balances and history, newest first, in the shape the wallet screen reads. */
    private Object wallet(Request r) {
        JsonObject customer = r.customer();
        String customerId = customer.get("_id").getAsString();
        JsonObject wallet = walletOf(store, customerId);
        JsonObject user = new JsonObject();
        user.addProperty("_id", customerId);
        for (String field : new String[]{"email", "firstName", "lastName", "profileImage"}) {
            user.addProperty(field, LoginRoutes.str(customer, field));
        }
        user.addProperty("phone", Long.parseLong("0" + LoginRoutes.digits(LoginRoutes.str(customer, "phone"))));
        JsonObject shown = record(wallet, customerId);
        shown.add("mainAccount", account(wallet, "mainBalance", customerId));
        shown.add("promoAccount", account(wallet, "promoBalance", customerId));
        shown.addProperty("totalBalance", naira(wallet, "mainBalance") + naira(wallet, "promoBalance"));
        shown.add("user", user);
        List<JsonObject> history = store.where("transactions", t -> t.get("user").getAsString().equals(customerId));
        history.sort(Comparator.comparing((JsonObject t) -> t.get("createdAt").getAsString()).reversed());
        JsonArray transactions = new JsonArray();
        for (JsonObject t : history) {
            JsonObject row = record(t, customerId);
            row.addProperty("amount", naira(t, "amount"));
            row.add("transactionType", t.get("transactionType"));
            transactions.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("wallet", shown);
        data.add("transaction", transactions);
        return Server.ok("My wallet", data);
    }

    /** Starts a top-up: a payment record and the page where it would be paid. */
    private Object initialize(Request r) {
        String customerId = r.customer().get("_id").getAsString();
        int amount;
        try {
            amount = Integer.parseInt(r.need("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return Server.fail("Please enter an amount in whole naira");
        }
        JsonObject payment = new JsonObject();
        payment.addProperty("amount", amount * 100L);
        payment.addProperty("customerId", customerId);
        payment.addProperty("email", r.need("email"));
        payment.addProperty("paymentFor", r.need("paymentFor"));
        return Server.ok("Complete the payment to top up your wallet", CheckoutRoutes.startPayment(store, r, payment));
    }

    private static synchronized JsonObject walletOf(Store store, String customerId) {
        JsonObject wallet = store.first("wallets", "user", customerId);
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("user", customerId);
            wallet.addProperty("mainBalance", 0);
            wallet.addProperty("promoBalance", 0);
            wallet.addProperty("createdAt", NotificationRoutes.TIME.format(Instant.now()));
            store.insert("wallets", wallet);
        }
        return wallet;
    }

    /** One of the wallet's two accounts. */
    private static JsonObject account(JsonObject wallet, String balance, String customerId) {
        JsonObject account = record(wallet, customerId);
        account.addProperty("_id", wallet.get("_id").getAsString() + "-" + balance);
        account.addProperty("balance", naira(wallet, balance));
        return account;
    }

    /** The fields every record of the wallet screen has. */
    private static JsonObject record(JsonObject row, String customerId) {
        JsonObject shown = new JsonObject();
        shown.add("_id", row.get("_id"));
        shown.addProperty("user", customerId);
        shown.add("createdAt", row.get("createdAt"));
        shown.add("updatedAt", row.get("createdAt"));
        shown.addProperty("status", "ACTIVE");
        shown.addProperty("__v", 0);
        return shown;
    }

    private static int naira(JsonObject row, String field) {
        return row.has(field) ? (int) Math.round(row.get(field).getAsDouble()) : 0;
    }
}

/*
 * Part of the replacement backend (see Server): a customer's wallet (balances and history) and
 * its top-up. A top-up is a payment, which is billing: its page here takes no money and answers
 * that the payment is not made, so no top-up reaches a balance.
 *
 * Records: wallets { _id, customerId, main, promo (whole naira), createdAt, updatedAt }, made on
 * first use; walletTransactions { _id, user (customerId), amount, transactionType (credit | debit
 * | promo | refund), createdAt, updatedAt }; payments { _id, reference, customerId, amount,
 * paymentFor, status (UNPAID), createdAt }. Other routes pay from the wallet with
 * WalletRoutes.pay(store, customerId, amount).
 */
package backend;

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
        server.route("payment/page", this::page);
    }

    /** Takes the amount from the customer's main balance; false (and nothing taken) when it is short. */
    public static synchronized boolean pay(Store store, String customerId, int amount) {
        JsonObject wallet = walletOf(store, customerId);
        if (amount <= 0 || wallet.get("main").getAsInt() < amount) {
            return false;
        }
        String now = NotificationRoutes.TIME.format(Instant.now());
        wallet.addProperty("main", wallet.get("main").getAsInt() - amount);
        wallet.addProperty("updatedAt", now);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("user", customerId);
        transaction.addProperty("amount", amount);
        transaction.addProperty("transactionType", "debit");
        transaction.addProperty("createdAt", now);
        transaction.addProperty("updatedAt", now);
        transaction.addProperty("__v", 0);
        store.insert("walletTransactions", transaction);
        return true;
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
        JsonObject shown = new JsonObject();
        for (String field : new String[]{"_id", "createdAt", "updatedAt"}) {
            shown.add(field, wallet.get(field));
        }
        shown.addProperty("status", "ACTIVE");
        shown.addProperty("__v", 0);
        shown.add("mainAccount", account(wallet, "main"));
        shown.add("promoAccount", account(wallet, "promo"));
        shown.addProperty("totalBalance", wallet.get("main").getAsInt() + wallet.get("promo").getAsInt());
        shown.add("user", user);
        List<JsonObject> history = store.where("walletTransactions", t -> t.get("user").getAsString().equals(customerId));
        history.sort(Comparator.comparing((JsonObject t) -> t.get("createdAt").getAsString()).reversed());
        JsonObject data = new JsonObject();
        data.add("wallet", shown);
        data.add("transaction", Store.array(history));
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
        payment.addProperty("reference", Store.secret().substring(0, 16));
        payment.addProperty("customerId", customerId);
        payment.addProperty("amount", amount);
        payment.addProperty("paymentFor", r.need("paymentFor"));
        payment.addProperty("status", "UNPAID");
        payment.addProperty("createdAt", NotificationRoutes.TIME.format(Instant.now()));
        store.insert("payments", payment);
        JsonObject data = new JsonObject();
        data.addProperty("reference", payment.get("reference").getAsString());
        data.addProperty("access_code", payment.get("_id").getAsString());
        data.addProperty("authorization_url", r.base() + "payment/page?reference=" + payment.get("reference").getAsString());
        return Server.ok("Payment initialized", data);
    }

    /** The payment page: billing can't be done here, so it tells that the payment is not made. */
    private Object page(Request r) {
        JsonObject payment = store.first("payments", "reference", r.need("reference"));
        if (payment == null) {
            return "<html><body><h3>Unknown payment</h3></body></html>";
        }
        return "<html><body><h3>Top-up of ₦" + payment.get("amount").getAsInt() + "</h3>"
                + "<p>Payments can't be taken here: this payment is not made (" + payment.get("status").getAsString() + ").</p></body></html>";
    }

    private static synchronized JsonObject walletOf(Store store, String customerId) {
        JsonObject wallet = store.first("wallets", "customerId", customerId);
        if (wallet == null) {
            String now = NotificationRoutes.TIME.format(Instant.now());
            wallet = new JsonObject();
            wallet.addProperty("customerId", customerId);
            wallet.addProperty("main", 0);
            wallet.addProperty("promo", 0);
            wallet.addProperty("createdAt", now);
            wallet.addProperty("updatedAt", now);
            store.insert("wallets", wallet);
        }
        return wallet;
    }

    private static JsonObject account(JsonObject wallet, String which) {
        JsonObject account = new JsonObject();
        account.addProperty("_id", wallet.get("_id").getAsString() + "-" + which);
        account.addProperty("balance", wallet.get(which).getAsInt());
        account.addProperty("status", "ACTIVE");
        account.addProperty("user", wallet.get("customerId").getAsString());
        account.add("createdAt", wallet.get("createdAt"));
        account.add("updatedAt", wallet.get("updatedAt"));
        account.addProperty("__v", 0);
        return account;
    }
}

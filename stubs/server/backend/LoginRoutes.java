/*
 * Part of the replacement backend (see Server): customers, sign-in, guests and auth tokens.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class LoginRoutes {

    private final Server server;
    private final Store store;

    LoginRoutes(Server server) {
        this.server = server;
        this.store = server.store;
        server.route("customer/login", this::login);
        server.route("customer/protectGuestUser", this::guest);
        server.route("customer/register", this::register);
        server.route("customer/customerVerifyUser", this::verify);
        server.route("customer/resendForgotPassOtp", this::resend);
        server.route("customer/forgotPassword", this::forgotPassword);
        server.route("customer/resetPassword", this::resetPassword);
        server.route("customer/forgotEmail", this::forgotEmail);
    }

    private Object login(Request r) {
        String loginType = r.need("loginType").toUpperCase();
        String user = r.need("user");
        JsonObject customer;
        if (loginType.equals("EMAIL")) {
            customer = findByEmailOrPhone(user);
            if (customer == null || !matches(customer, r.get("password"))) {
                return Server.fail("Invalid email, phone or password");
            }
            if (!customer.get("verified").getAsBoolean()) {
                return Server.fail("Please verify your account first");
            }
        } else {
            customer = store.where("customers", c -> user.equals(str(c, "socialId")) && loginType.equals(str(c, "loginType")))
                    .stream().findFirst().orElse(null);
            if (customer == null) {
                return Server.reply(201, true, "Not registered yet, please sign up", null);
            }
        }
        customer.addProperty("deviceToken", r.get("deviceToken"));
        return signedIn(customer, "Login successful");
    }

    private Object guest(Request r) {
        JsonObject session = new JsonObject();
        session.addProperty("token", Store.secret());
        session.addProperty("customerId", "");
        session.addProperty("userType", "GUEST");
        store.insert("sessions", session);
        JsonObject data = new JsonObject();
        data.addProperty("authToken", session.get("token").getAsString());
        return Server.ok("Welcome, guest", data);
    }

    private Object register(Request r) {
        String email = r.need("email").toLowerCase();
        String phone = digits(r.need("phone"));
        if (store.first("customers", "email", email) != null) {
            return Server.fail("This email is already registered");
        }
        if (store.first("customers", "phone", phone) != null) {
            return Server.fail("This phone number is already registered");
        }
        String loginType = r.get("loginType") == null || r.get("loginType").isEmpty() ? "EMAIL" : r.get("loginType").toUpperCase();
        boolean social = !loginType.equals("EMAIL");
        if (!social && !r.need("password").equals(r.get("confirmPassword"))) {
            return Server.fail("Password and confirm password do not match");
        }
        JsonObject customer = new JsonObject();
        for (String field : new String[]{"firstName", "lastName", "countryCode", "cityId", "location", "profileImage", "socialId", "deviceToken", "referral"}) {
            customer.addProperty(field, r.get(field) == null ? "" : r.get(field));
        }
        customer.addProperty("email", email);
        customer.addProperty("phone", phone);
        customer.addProperty("loginType", loginType);
        customer.addProperty("userType", "CUSTOMER");
        customer.addProperty("allowMail", "true".equals(r.get("allowMail")));
        customer.addProperty("verified", social);
        if (!social) {
            setPassword(customer, r.get("password"));
        }
        String id = store.insert("customers", customer);
        customer.addProperty("loginId", id);
        if (social) {
            return signedIn(customer, "Registration successful");
        }
        sendVerificationCode(customer);
        JsonObject data = new JsonObject();
        data.addProperty("userId", id);
        return Server.reply(200, false, "A verification code has been sent to " + email, data);
    }

    private void sendVerificationCode(JsonObject customer) {
        String code = Store.code(4);
        customer.addProperty("verificationCode", code);
        server.send(str(customer, "email"), "Your verification code is " + code);
    }

    /** Verifies a new account with the code sent at sign-up, and signs it in. */
    private Object verify(Request r) {
        JsonObject customer = store.byId("customers", r.need("userId"));
        if (customer == null || !r.need("verificationCode").equals(str(customer, "verificationCode"))) {
            return Server.fail("Invalid verification code");
        }
        customer.remove("verificationCode");
        customer.addProperty("verified", true);
        customer.addProperty("deviceToken", r.get("deviceToken"));
        return signedIn(customer, "Your account is verified");
    }

    /** Sends a new code: the sign-up code (resendType "login") or the password reset code. */
    private Object resend(Request r) {
        if (!"login".equals(r.get("resendType"))) {
            return forgotPassword(r);
        }
        JsonObject customer = store.first("customers", "email", r.need("email").toLowerCase());
        if (customer == null || customer.get("verified").getAsBoolean()) {
            return Server.fail("No account to verify with this email");
        }
        sendVerificationCode(customer);
        JsonObject data = new JsonObject();
        data.addProperty("email", str(customer, "email"));
        data.addProperty("userId", customer.get("_id").getAsString());
        return Server.ok("A new verification code has been sent", data);
    }

    /** E-mails a reset code; the app checks the code it is given, then calls resetPassword. */
    private Object forgotPassword(Request r) {
        JsonObject customer = store.first("customers", "email", r.need("email").toLowerCase());
        if (customer == null) {
            return Server.fail("No account with this email");
        }
        String code = Store.code(4);
        customer.addProperty("resetCode", code);
        server.send(str(customer, "email"), "Your password reset code is " + code);
        JsonObject data = new JsonObject();
        data.addProperty("email", str(customer, "email"));
        data.addProperty("forgotPassOtp", code);
        return Server.ok("A reset code has been sent to your email", data);
    }

    /** Sets a new password for an account that asked for a reset code, and signs it in. */
    private Object resetPassword(Request r) {
        JsonObject customer = store.first("customers", "email", r.need("email").toLowerCase());
        if (customer == null || !customer.has("resetCode")) {
            return Server.fail("Please ask for a reset code first");
        }
        if (!r.need("password").equals(r.get("confirmPassword"))) {
            return Server.fail("Password and confirm password do not match");
        }
        setPassword(customer, r.get("password"));
        customer.remove("resetCode");
        customer.addProperty("verified", true);
        customer.addProperty("deviceToken", r.get("deviceToken"));
        return signedIn(customer, "Your password has been changed");
    }

    /** The e-mail of the account with the given phone number. */
    private Object forgotEmail(Request r) {
        JsonObject customer = store.first("customers", "phone", digits(r.need("phone")));
        if (customer == null) {
            return Server.fail("No account with this phone number");
        }
        JsonObject data = new JsonObject();
        data.addProperty("email", str(customer, "email"));
        return Server.ok("Account found", data);
    }

    /** Opens a session for the customer and answers with the User shape the app reads. */
    JsonObject signedIn(JsonObject customer, String message) {
        JsonObject session = new JsonObject();
        session.addProperty("token", Store.secret());
        session.addProperty("customerId", customer.get("_id").getAsString());
        session.addProperty("userType", "CUSTOMER");
        store.insert("sessions", session);
        JsonObject details = new JsonObject();
        details.addProperty("id", customer.get("_id").getAsString());
        for (String field : new String[]{"cityId", "email", "firstName", "lastName", "location", "phone", "profileImage", "socialId", "loginId", "userType", "loginType"}) {
            details.addProperty(field, str(customer, field));
        }
        JsonObject data = new JsonObject();
        data.addProperty("authToken", session.get("token").getAsString());
        data.addProperty("userId", customer.get("_id").getAsString());
        data.add("userDetails", details);
        return Server.ok(message, data);
    }

    JsonObject findByEmailOrPhone(String user) {
        JsonObject byEmail = store.first("customers", "email", user.toLowerCase());
        return byEmail != null ? byEmail : store.first("customers", "phone", digits(user));
    }

    /** The last 10 digits of a phone number, as the app sends them. */
    static String digits(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }

    static String str(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
    }

    public static void setPassword(JsonObject customer, String password) {
        String salt = Store.secret();
        customer.addProperty("salt", salt);
        customer.addProperty("password", hash(salt, password));
    }

    static boolean matches(JsonObject customer, String password) {
        return password != null && customer.has("salt") && hash(str(customer, "salt"), password).equals(str(customer, "password"));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

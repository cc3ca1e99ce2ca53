/*
 * Replacement of the app's backend, which can't be had here: a small working server on this
 * machine (127.0.0.1) that answers the app's Retrofit paths with real logic over its own data
 * (data.json beside it, plus what the app stores while it runs). Codes it "sends" by SMS or
 * e-mail go to its log (the gateway stand-in).
 *
 * Alone: mvn -B test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=backend.Server [-Dport=8181]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Server {

    public static final Gson GSON = new Gson();
    /** The port the app's base-URL setting (manifest meta-data base_url) points at. */
    public static final int PORT = 8181;

    private static Server running;

    public final Store store;
    /** Every SMS and e-mail the server has "sent", newest last. */
    public final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    public interface Route {
        Object answer(Request request) throws Exception;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("port", PORT));
        System.out.println("backend listening on http://127.0.0.1:" + Integer.getInteger("port", PORT) + "/");
    }

    /** Starts the server once per process; later calls return the running one. */
    public static synchronized Server start(int port) throws IOException {
        if (running == null) {
            running = new Server(port);
        }
        return running;
    }

    private Server(int port) throws IOException {
        store = Store.load(System.getProperty("server.data", "stubs/server/data.json"));
        new LoginRoutes(this);
        new AddressRoutes(this);
        DashboardRoutes dashboard = new DashboardRoutes(this);
        new SearchRoutes(this, dashboard);
        new VendorRoutes(this);
        new CheckoutRoutes(this);
        new NotificationRoutes(this);
        new WalletRoutes(this);
        new AccountRoutes(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The gateway stand-in: logs the message instead of sending it. */
    public void send(String to, String text) {
        outbox.add(to + ": " + text);
        System.out.println("[sent to " + to + "] " + text);
    }

    /** The body every endpoint answers with. */
    public static JsonObject reply(int statusCode, boolean success, String message, Object data) {
        JsonObject body = new JsonObject();
        body.addProperty("STATUSCODE", statusCode);
        body.addProperty("success", success);
        body.addProperty("message", message);
        if (data != null) {
            body.add("response_data", GSON.toJsonTree(data));
        }
        return body;
    }

    public static JsonObject ok(String message, Object data) {
        return reply(200, true, message, data);
    }

    public static JsonObject fail(String message) {
        return reply(200, false, message, null);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Route route = routes.get(path);
        int status = 200;
        Object answer;
        try {
            if (route == null) {
                status = 404;
                answer = reply(404, false, "Not found: " + path, null);
            } else {
                answer = route.answer(new Request(this, exchange));
            }
        } catch (Request.Refused e) {
            status = e.status;
            answer = reply(e.status, false, e.getMessage(), null);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = reply(500, false, String.valueOf(e), null);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                : answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

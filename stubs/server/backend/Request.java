/*
 * Part of the replacement backend (see Server): one request's form fields, query and caller.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Request {

    /** Ends the request with an HTTP error status and a message. */
    public static final class Refused extends RuntimeException {
        final int status;

        public Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Server server;
    private final HttpExchange exchange;
    private final Map<String, String> fields = new HashMap<>();
    /** Uploaded files of a multipart request, by part name. */
    public final Map<String, byte[]> files = new HashMap<>();

    Request(Server server, HttpExchange exchange) throws IOException {
        this.server = server;
        this.exchange = exchange;
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** A field, trimmed; null when absent. */
    public String get(String name) {
        String value = fields.get(name);
        return value == null ? null : value.trim();
    }

    /** A field that must be there. */
    public String need(String name) {
        String value = get(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, name + " is required");
        }
        return value;
    }

    /** The address the caller reached this server at, e.g. http://127.0.0.1:8181/ */
    public String base() {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    public String token() {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header == null ? null : header.replaceFirst("^Bearer ", "");
    }

    /** The session of the caller's token: customerId and userType. */
    public JsonObject session() {
        JsonObject session = server.store.first("sessions", "token", token());
        if (session == null) {
            throw new Refused(401, "Unauthorized");
        }
        return session;
    }

    /** The customer the token belongs to; when the request names a customerId it must be that one. */
    public JsonObject customer() {
        JsonObject session = session();
        String id = session.get("customerId").getAsString();
        String named = get("customerId");
        if (named != null && !named.isEmpty() && !named.equals(id)) {
            throw new Refused(403, "Forbidden");
        }
        JsonObject customer = server.store.byId("customers", id);
        if (customer == null) {
            throw new Refused(401, "Unauthorized");
        }
        return customer;
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = headers.replaceFirst("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}

// Stand-in for the app's HTTP server: a small working replacement on the JDK HttpServer, bound to 127.0.0.1,
// with an in-memory store seeded from stubs/server/seed.json. Form POSTs under /ixrefen/api/ are answered
// with {"status","message","data"}; /oss/<name> keeps uploaded files (PUT) and serves them (GET).
package com.ixrefen.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    /** An endpoint: reads the form parameters, works on the store, returns the answer. */
    public interface Endpoint {
        Answer handle(Store store, Map<String, String> params);
    }

    /** What an endpoint answers: status, message and data. */
    public static class Answer {
        final String status;
        final String message;
        final Object data;

        Answer(String status, String message, Object data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }
    }

    public static Answer ok(Object data) {
        return new Answer("SUCCESS", "操作成功", data);
    }

    public static Answer ok(String message, Object data) {
        return new Answer("SUCCESS", message, data);
    }

    public static Answer fail(String message) {
        return new Answer("FAIL", message, null);
    }

    /** A web page (HTML) instead of a JSON answer, for the pages the screens load. */
    public static Answer page(String html) {
        return new Answer("PAGE", null, html);
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Endpoint> endpoints = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;
    private Store store;

    public StubServer(int port) throws IOException {
        store = Store.seeded();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        Api.register(endpoints);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed data, no uploaded files. */
    public synchronized void reset() {
        store = Store.seeded();
        files.clear();
    }

    public synchronized Store store() {
        return store;
    }

    /** The base the app's Urls.SERVER_BASE takes, e.g. http://127.0.0.1:8080/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/oss/")) {
                serveFile(exchange, path.substring("/oss/".length()));
                return;
            }
            String prefix = "/ixrefen/api/";
            // A path outside the API is a web page, registered under the path without its leading "/".
            Endpoint endpoint = endpoints.get(path.startsWith(prefix) ? path.substring(prefix.length()) : path.substring(1));
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = parseForm(exchange);
            // The address the app reached this server by, for answers that name stored files.
            params.put("serverBase", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            Answer answer;
            synchronized (this) {
                String operatorId = params.get("operatorId");
                if (operatorId != null && store.user(operatorId) == null) {
                    answer = new Answer("INVALID", "登录已失效", null);
                } else {
                    answer = endpoint.handle(store, params);
                }
            }
            if ("PAGE".equals(answer.status)) {
                send(exchange, 200, "text/html;charset=utf-8", String.valueOf(answer.data).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("status", answer.status);
            body.addProperty("message", answer.message);
            body.add("data", GSON.toJsonTree(answer.data));
            send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod())) {
            files.put(name, readAll(exchange.getRequestBody()));
            send(exchange, 200, "text/plain", name.getBytes(StandardCharsets.UTF_8));
        } else if (files.containsKey(name)) {
            send(exchange, 200, "application/octet-stream", files.get(name));
        } else if (store().find("ossFiles", name) != null) {
            // Files of the seed data (base64 in the "ossFiles" collection).
            send(exchange, 200, "application/octet-stream",
                    java.util.Base64.getDecoder().decode(Store.str(store().find("ossFiles", name), "base64")));
        } else {
            send(exchange, 404, "text/plain", ("no such file: " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A file the app uploaded, or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int nameAt = part.indexOf("name=\"");
                int bodyAt = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || bodyAt < 0 || part.substring(0, bodyAt).contains("filename=")) {
                    continue;
                }
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(bodyAt + 4);
                params.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else {
            decode(body, params);
        }
        decode(query, params);
        return params;
    }

    private static void decode(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the server alone: StubServer [port] (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("stub server at " + server.baseUrl() + "  (run the app with -Dixrefen.server=" + server.baseUrl() + ")");
    }
}

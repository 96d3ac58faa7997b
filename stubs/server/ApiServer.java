// API stand-in (stubs/server): a small in-memory HTTP server in place of the app's server, on
// the JDK's HttpServer. One context at "/" hands each request to the registered route whose
// method and path pattern match it. Run alone: java -cp <classes>:<android-all jar>
// server.ApiServer [port]; the app reaches it through the system property sportsman.server.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

    public static final int DEFAULT_PORT = 8731;

    private final Store store = new Store();
    private final List<Entry> routes = new CopyOnWriteArrayList<>();
    private HttpServer http;

    public ApiServer() {
        for (Routes group : groups()) {
            group.register(this);
        }
    }

    /** The route groups, one line each. */
    private static Routes[] groups() {
        return new Routes[] {
            new ObjectStoreRoutes(),
            new FeedRoutes(),
            new PhotoRoutes(),
            new TrainingRoutes(),
            new ProfileRoutes(),
            new AccountRoutes(),
            new SettingsRoutes(),
            new PlanPickRoutes(),
            new WeChatRoutes(),
            new SyncRoutes(),
            new RecordsRoutes(),
            new MessageRoutes(),
        };
    }

    public Store getStore() {
        return store;
    }

    /**
     * Registers a route. The pattern is a full path whose segments are literals, {name} (one
     * segment) or, last, {name...} (the rest, slashes kept), for example /v1/users/{id}/fans or
     * /{bucket}/{key...}. A pattern starting with a parameter never takes a path starting with
     * v1, v2, v3 ... (the API's). Where several match, the one with more literal segments wins.
     * HEAD falls back to the GET route, without the body.
     */
    public void register(String method, String pattern, Route route) {
        routes.add(new Entry(method.toUpperCase(), pattern, route));
    }

    /** Starts on 127.0.0.1 at the port, or on a free one when port is 0. */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>, the value for sportsman.server. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ApiServer server = new ApiServer();
        server.start(port);
        System.out.println("API stand-in at " + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Response response;
            try {
                response = dispatch(exchange);
            } catch (HttpError e) {
                response = Response.message(e.status, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                response = Response.message(500, String.valueOf(e));
            }
            send(exchange, response);
        } finally {
            exchange.close();
        }
    }

    private Response dispatch(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod().toUpperCase();
        List<String> segments = segments(exchange.getRequestURI().getRawPath());
        Map<String, String> params = new LinkedHashMap<>();
        Entry entry = find(method, segments, params);
        if (entry == null && method.equals("HEAD")) {
            entry = find("GET", segments, params);
        }
        if (entry == null) {
            return Response.notFound();
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String userId = store.userFor(exchange.getRequestHeaders().getFirst("X-Session-Token"));
        Request request = new Request(method, "/" + String.join("/", segments), params,
                query(exchange.getRequestURI().getRawQuery()), exchange.getRequestHeaders(), body, userId);
        return entry.route.handle(request);
    }

    private Entry find(String method, List<String> segments, Map<String, String> params) {
        Entry best = null;
        int bestScore = -1;
        for (Entry entry : routes) {
            if (!entry.method.equals(method)) {
                continue;
            }
            Map<String, String> found = entry.match(segments);
            if (found != null && entry.score > bestScore) {
                best = entry;
                bestScore = entry.score;
                params.clear();
                params.putAll(found);
            }
        }
        return best;
    }

    private static void send(HttpExchange exchange, Response response) throws IOException {
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        if ("close".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Connection"))) {
            // said back, so that the client does not keep the connection the server closes
            exchange.getResponseHeaders().set("Connection", "close");
        }
        if (response.contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
        }
        boolean empty = exchange.getRequestMethod().equalsIgnoreCase("HEAD")
                || response.status == 204 || response.status == 304 || response.body.length == 0;
        if (empty) {
            exchange.sendResponseHeaders(response.status, -1);
            return;
        }
        exchange.sendResponseHeaders(response.status, response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /** The decoded, non-empty segments of a raw path. */
    private static List<String> segments(String rawPath) {
        List<String> segments = new ArrayList<>();
        for (String part : rawPath.split("/")) {
            if (!part.isEmpty()) {
                segments.add(decode(part.replace("+", "%2B")));
            }
        }
        return segments;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!query.containsKey(name)) {
                query.put(name, value);
            }
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** A registered route and its parsed pattern. */
    private static class Entry {
        final String method;
        final String[] parts;
        final Route route;
        final boolean rest;
        final int score;

        Entry(String method, String pattern, Route route) {
            this.method = method;
            this.parts = segments(pattern).toArray(new String[0]);
            this.route = route;
            this.rest = parts.length > 0 && parts[parts.length - 1].endsWith("...}");
            int literals = 0;
            for (String part : parts) {
                if (!part.startsWith("{")) {
                    literals++;
                }
            }
            this.score = literals * 2 + (rest ? 0 : 1);
        }

        /** The path parameters when the segments match, else null. */
        Map<String, String> match(List<String> segments) {
            int fixed = rest ? parts.length - 1 : parts.length;
            if (rest ? segments.size() <= fixed : segments.size() != fixed) {
                return null;
            }
            if (parts.length > 0 && parts[0].startsWith("{") && segments.get(0).matches("v\\d+")) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < fixed; i++) {
                String part = parts[i];
                if (part.startsWith("{")) {
                    params.put(part.substring(1, part.length() - 1), segments.get(i));
                } else if (!part.equals(segments.get(i))) {
                    return null;
                }
            }
            if (rest) {
                String last = parts[fixed];
                params.put(last.substring(1, last.length() - 4),
                        String.join("/", segments.subList(fixed, segments.size())));
            }
            return params;
        }
    }
}

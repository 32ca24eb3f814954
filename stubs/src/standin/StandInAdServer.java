/*
 * A plain stand-in for the ad backend, for tests and the example app on this machine: NOT the real
 * service. It listens on 127.0.0.1 and answers POST /mobile/init for the app keys in
 * stubs/data/apps.json (HTTP 401 for others), POST /v2/mobile/load from stubs/data/inventory.json
 * (a vlcBidder ad for the ad unit, template picked by adSize; HTTP 204 for an unknown ad unit),
 * POST /events, tracking GETs and GET /img/NAME from stubs/data/img. It records every request
 * (received()) and prints one line per request. "${server}" in the data files becomes url().
 * Data folder: system property standin.data, else stubs/data found from the working directory up.
 * Run alone: java -cp <gson.jar>:<classes> standin.StandInAdServer [port]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request is recorded before it is routed, so received() lists malformed and unmatched
 * requests too, and it returns a copy of that list. A RuntimeException while routing, such as a
 * body that is not a JSON object, turns into HTTP 400 carrying the exception message; an unmatched
 * method or path gets 404 with an empty body. Responses are built from deep copies, so the loaded
 * data stays the same across requests.
 */
public final class StandInAdServer implements AutoCloseable {

    /** One request as the stand-in received it. */
    public static final class Received {
        public final String method;
        public final String path;
        public final String body;

        Received(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path data;
    private final JsonObject apps;
    private final JsonObject inventory;
    private final List<Received> received = new CopyOnWriteArrayList<>();

    private StandInAdServer(int port) throws IOException {
        data = dataDir();
        apps = read("apps.json");
        inventory = read("inventory.json");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the stand-in on the given port of 127.0.0.1 (0 = a free port). */
    public static StandInAdServer start(int port) {
        try {
            return new StandInAdServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Base URL, e.g. http://127.0.0.1:PORT, no trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Requests received so far, in order. */
    public List<Received> received() {
        return new ArrayList<>(received);
    }

    @Override
    public void close() {
        http.stop(0);
        executor.shutdownNow();
    }

    private static Path dataDir() {
        String set = System.getProperty("standin.data");
        if (set != null) return Paths.get(set);
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path d = p.resolve("stubs/data");
            if (Files.isDirectory(d)) return d;
        }
        throw new IllegalStateException("stubs/data not found; set -Dstandin.data=...");
    }

    private JsonObject read(String name) throws IOException {
        return JsonParser.parseString(Files.readString(data.resolve(name))).getAsJsonObject();
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(new Received(method, query == null ? path : path + "?" + query, body));
        int status = 404;
        byte[] out = new byte[0];
        String type = "application/json";
        try {
            if (method.equals("POST") && path.equals("/mobile/init")) {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                JsonElement app = apps.get(string(req, "appKey"));
                if (app == null) {
                    status = 401;
                    out = json(error("unknown app key"));
                } else {
                    JsonObject res = app.getAsJsonObject().deepCopy();
                    String session = string(req, "sessionId");
                    res.addProperty("sessionId", session != null ? session : UUID.randomUUID().toString());
                    status = 200;
                    out = json(res);
                }
            } else if (method.equals("POST") && path.equals("/v2/mobile/load")) {
                JsonObject req = JsonParser.parseString(body).getAsJsonObject();
                JsonObject ad = inventory.getAsJsonObject("ads").getAsJsonObject(string(req, "adUnitId"));
                if (ad == null) {
                    status = 204;
                } else {
                    status = 200;
                    out = json(loadResponse(ad, string(req, "adSize")));
                }
            } else if (method.equals("POST") && path.equals("/events")) {
                status = 200;
                out = json(new JsonObject());
            } else if (method.equals("GET") && path.startsWith("/img/")) {
                Path file = data.resolve("img").resolve(Paths.get(path.substring(5)).getFileName());
                if (Files.isRegularFile(file)) {
                    status = 200;
                    out = Files.readAllBytes(file);
                    type = "image/png";
                }
            } else if (method.equals("GET") && (path.startsWith("/track/") || path.startsWith("/click/"))) {
                status = 200;
                type = "text/plain";
                out = "ok".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            out = json(error(String.valueOf(e.getMessage())));
        }
        System.out.println("[stand-in] " + method + " " + path + " -> " + status
                + (body.isEmpty() ? "" : " (" + body.length() + " bytes in)"));
        ex.getResponseHeaders().set("Content-Type", type);
        if (status == 204) {
            ex.sendResponseHeaders(204, -1);
        } else {
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        }
        ex.close();
    }

    private JsonObject loadResponse(JsonObject ad, String adSize) {
        JsonObject payload = ad.getAsJsonObject("adPayload").deepCopy();
        JsonObject templates = ad.getAsJsonObject("templates");
        if (adSize != null && templates != null && templates.has(adSize)) {
            payload.add("adTemplateId", templates.get(adSize));
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("network", "vlcBidder");
        entry.addProperty("priority", 1);
        entry.add("bidPrice", ad.get("bidPrice"));
        entry.add("adPayload", JsonParser.parseString(GSON.toJson(payload).replace("${server}", url())));
        JsonArray ads = new JsonArray();
        ads.add(entry);
        JsonObject res = new JsonObject();
        res.addProperty("requestId", UUID.randomUUID().toString());
        res.add("ads", ads);
        res.add("auctionMetadata", new JsonObject());
        res.add("adsConfig", ad.has("adsConfig") ? ad.get("adsConfig") : inventory.get("adsConfig"));
        res.add("genericParams", inventory.get("genericParams"));
        return res;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private static byte[] json(JsonElement e) {
        return GSON.toJson(e).getBytes(StandardCharsets.UTF_8);
    }

    public static void main(String[] args) {
        StandInAdServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("[stand-in] listening on " + server.url() + " (data " + server.data + ")");
    }
}

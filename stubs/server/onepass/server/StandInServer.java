/*
 * A STAND-IN for the OnePass app's backend, not the real server (the maker's server is not
 * rebuilt). A small plain program on 127.0.0.1 that answers the paths the app's *ApiInterface
 * files and its configure.json fetches call, with the JSON shapes of the app's model classes.
 * It keeps what the app sends in memory, per account, and answers from that and from the data
 * file seed.json beside this source. Activation PINs are printed on standard output, where an SMS
 * would carry them.
 *
 * Run by itself: java -cp <test classes>:<gson jar>:<zxing core and javase jars> onepass.server.StandInServer [port]
 * (port 0 = any free port; the port is printed). Tests call StandInServer.start(0).
 */
package onepass.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StandInServer {

    /** The app's versionName (src/main/AndroidManifest.xml). */
    public static final String VERSION = "1.0";
    public static final Gson GSON = new Gson();

    /** One account's kept state. */
    public static class Account {
        public String email, password, pin, cardPin, onePassId, locale = "en";
        public boolean locked = true;
        public JsonObject info = new JsonObject();
        public byte[] image;
        public final Set<String> likes = new LinkedHashSet<>();           // "type/group/id"
        public final List<JsonObject> cards = new ArrayList<>();          // AccountBuCardObjectFather
        /** Bookings made in any BU, as DateAppointmentObject (date yyyy-MM-dd, time HH:mm) plus what the BU keeps. */
        public final List<JsonObject> appointments = new ArrayList<>();
        /** Health records {category (obesity, cholesterol, blood-pressure, glucose), date yyyyMMdd, type, values: DailyDataObject.Values}. */
        public final List<JsonObject> records = new ArrayList<>();
        public final List<JsonObject> sent = new ArrayList<>();           // feedback, eye tests, protections
        public final Map<String, String> devices = new LinkedHashMap<>(); // id -> push token
        public final Map<String, String> couponStatus = new HashMap<>();  // couponId -> status
        public final Set<String> deletedCoupons = new LinkedHashSet<>();
        public final Set<Integer> readMessages = new LinkedHashSet<>();
    }

    /** A request as the handlers see it. */
    public static class Req {
        public String method, path;
        public final Map<String, String> vars = new HashMap<>(), params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public JsonElement json;
        public Account acct;

        /** A value by name: path variable, query or form field, then the JSON body's member. */
        public String p(String name) {
            if (vars.containsKey(name)) return vars.get(name);
            if (params.containsKey(name)) return params.get(name);
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                    && !json.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement e = json.getAsJsonObject().get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public int i(String name, int def) {
            String v = p(name);
            try { return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
        }

        public JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }
    }

    /** Thrown by a handler: answered with a RequestFailObject body. */
    public static class Fail extends RuntimeException {
        final int status; final String error;
        public Fail(int status, String error, String description) { super(description); this.status = status; this.error = error; }
    }

    /** Raw bytes answered as they are (blobs, pages). */
    public static class Raw {
        final byte[] bytes; final String type;
        public Raw(byte[] bytes, String type) { this.bytes = bytes; this.type = type; }
    }

    public interface Handler { Object handle(Req r) throws Exception; }

    static class Route {
        final String method; final String[] parts; final boolean auth; final Handler handler;
        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method; this.parts = norm(path).split("/"); this.auth = auth; this.handler = handler;
        }
    }

    public final JsonObject seed;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();  // by lower-case email
    public final Map<String, Account> tokens = new ConcurrentHashMap<>();    // access and refresh tokens
    public final Map<String, byte[]> blobs = new ConcurrentHashMap<>();
    final List<Route> routes = new ArrayList<>();
    HttpServer http;
    int port;

    public StandInServer(File dir) throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("blobs").entrySet())
            blobs.put(e.getKey(), Files.readAllBytes(new File(dir, e.getValue().getAsString()).toPath()));
        GeneralPaths.register(this);
        HomePaths.register(this);
        DrVioPaths.register(this);
        ABPaths.register(this);
        HKHCPaths.register(this);
        THMDPaths.register(this);
        Q9HVPaths.register(this);
        HKOPaths.register(this);
        HealthPaths.register(this);
        ChinaLifePaths.register(this);
        AccountPaths.register(this);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port), seeded from stubs/server/seed.json. */
    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(new File(System.getProperty("onepass.server.dir", "stubs/server")));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; }));
        s.http.start();
        s.port = s.http.getAddress().getPort();
        return s;
    }

    public int port() { return port; }

    /** The URL of configure.json on this server. */
    public String configureUrl() { return "http://127.0.0.1:" + port + "/configure.json"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws Exception {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in OnePass server on port " + s.port() + " (" + s.configureUrl() + ")");
    }

    // ---- routing ----

    public void on(String method, String path, boolean auth, Handler h) { routes.add(new Route(method, path, auth, h)); }

    static String norm(String path) {
        String p = path.replaceAll("/+", "/");
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    void serve(HttpExchange ex) throws IOException {
        int status = 200; byte[] out; String type = "application/json;charset=UTF-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = norm(ex.getRequestURI().getRawPath());
            Route route = match(r);
            if (route == null) throw new Fail(404, "not_found", "No such path: " + r.method + " " + r.path);
            readParams(r, ex.getRequestURI().getRawQuery());
            readBody(r, ex);
            r.acct = account(ex.getRequestHeaders().getFirst("Authorization"), r.params.get("access_token"));
            if (route.auth && r.acct == null)
                throw new Fail(401, "unauthorized", "Full authentication is required to access this resource");
            Object result = route.handler.handle(r);
            if (result instanceof Raw) { out = ((Raw) result).bytes; type = ((Raw) result).type; }
            else out = (result == null ? "" : result instanceof JsonElement ? result.toString() : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            status = f.status;
            JsonObject o = new JsonObject();
            o.addProperty("status", f.status);
            o.addProperty("error", f.error);
            o.addProperty("error_description", f.getMessage());
            out = o.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 400;
            JsonObject o = new JsonObject();
            o.addProperty("status", 400);
            o.addProperty("error", "bad_request");
            o.addProperty("error_description", String.valueOf(e));
            out = o.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    Route match(Req r) {
        String[] parts = r.path.split("/");
        for (Route route : routes) {
            if (!route.method.equals(r.method) || route.parts.length != parts.length) continue;
            Map<String, String> vars = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < parts.length && ok; i++) {
                String want = route.parts[i];
                if (want.startsWith("{")) vars.put(want.substring(1, want.length() - 1), decode(parts[i]));
                else ok = want.equals(parts[i]);
            }
            if (ok) { r.vars.putAll(vars); return route; }
        }
        return null;
    }

    static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    static void readParams(Req r, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static void readBody(Req r, HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) readParts(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        else if (type.startsWith("application/x-www-form-urlencoded")) readParams(r, new String(body, StandardCharsets.UTF_8));
        else r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    /** Multipart parts: files kept as bytes, and every part also as text in params. */
    static void readParts(Req r, byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
            int next = indexOf(body, sep, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            int n = head.indexOf("name=\"");
            if (n >= 0) {
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                r.files.put(name, content);
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---- helpers for the paths ----

    Account account(String authorization, String accessToken) {
        String t = authorization != null ? authorization.replaceFirst("(?i)^bearer\\s*", "").trim() : accessToken;
        return t == null ? null : tokens.get(t);
    }

    public Account accountByEmail(String email) { return email == null ? null : accounts.get(email.trim().toLowerCase()); }

    public String newToken(Account a) { String t = UUID.randomUUID().toString(); tokens.put(t, a); return t; }

    /** The seed array under key, as objects. */
    public List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    public static List<JsonObject> filter(List<JsonObject> in, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : in) if (keep.test(o)) out.add(o);
        return out;
    }

    /** The first of the list whose key holds this value; else a 404 "No {what} {value}". */
    public static JsonObject byKey(List<JsonObject> list, String key, String value, String what) {
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        throw new Fail(404, "not_found", "No " + what + " " + value);
    }

    /** The account's appointments with one BU. */
    static List<JsonObject> appointments(Account a, int buId) {
        return filter(a.appointments, x -> x.has("buId") && x.get("buId").getAsInt() == buId);
    }

    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) a.add(o);
        return a;
    }

    /** Whether the account has liked (starred) this party, e.g. ("clinic", "drvio", "301"). */
    public static boolean liked(Account a, String type, String group, String id) {
        return a != null && a.likes.contains(type + "/" + group + "/" + id);
    }

    /** The BU group name ("drvio", "ab", ...) of a BU id. */
    public String group(int buId) {
        for (JsonObject bu : list("buList")) if (bu.get("id").getAsInt() == buId) return str(bu, "group");
        return "";
    }

    /** Keeps a blob (an uploaded image or file) and returns its id. */
    public String putBlob(byte[] bytes) {
        String id = String.valueOf(100 + blobs.size());
        blobs.put(id, bytes);
        return id;
    }
}

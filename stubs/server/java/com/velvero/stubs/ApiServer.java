// Stand-in for the app's API server (and the PayU / Knowlarity pages the app opens), written for the tests
// and the start: HTTP on localhost, MD5 Digest authentication, routing. Not a copy of anything.
package com.velvero.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs an HTTP server on localhost that dispatches each request by its path, with one trailing
 * slash trimmed, to a Handler that BookingApi, AccountApi and PaymentApi add in the constructor
 * before the server starts. Routes added with route, and unknown paths, need RFC 2617 Digest
 * authentication with the fixed user, realm and password and a nonce this server issued; routes
 * added with open skip it. Each request becomes a Req holding the query and either a JSON body,
 * when the trimmed body starts with "{", or form fields. The handler runs while holding the
 * Store's monitor, which the test accessors below also take. A Page result is sent as given, any
 * other result is written as JSON by Jackson, and an exception becomes a 500 with its text. start
 * keeps a single instance; the public methods let tests reset the store, switch payments to paid,
 * and read what the app sent, the lists as copies.
 */
public final class ApiServer {

    static final String REALM = "etsAPI";
    static final String USER = "android";
    static final String PASSWORD = "ets-digest";
    static final ObjectMapper JSON = new ObjectMapper();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static ApiServer instance;

    /** A parsed request. */
    static final class Req {
        String method, path, rawUri, body = "", base;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        JsonNode json = JSON.createObjectNode();

        String q(String name) { String v = query.get(name); return v == null ? "" : v.trim(); }
        String j(String name) { return text(json.get(name)); }
    }

    /** A non-JSON answer (an HTML page, plain text). */
    static final class Page {
        final int status; final String type, body;
        Page(int status, String type, String body) { this.status = status; this.type = type; this.body = body; }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final boolean open; final Handler handler;
        Route(String method, boolean open, Handler handler) { this.method = method; this.open = open; this.handler = handler; }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> nonces = ConcurrentHashMap.newKeySet();
    private final String opaque = hex(16);
    final Store store = new Store();

    private ApiServer(int port) throws IOException {
        BookingApi.register(this);
        AccountApi.register(this);
        PaymentApi.register(this);
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; }));
        http.start();
    }

    /** Starts the server on localhost:port once; later calls return the running one. */
    public static synchronized ApiServer start(int port) {
        if (instance == null) {
            try {
                instance = new ApiServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on localhost:" + port, e);
            }
        }
        return instance;
    }

    void route(String method, String path, Handler h) { routes.put(path, new Route(method, false, h)); }

    void open(String method, String path, Handler h) { routes.put(path, new Route(method, true, h)); }

    // ---- what the tests read and set ----

    /** Reloads the whole state from the data file; payments answer unpaid again. */
    public void reset() { store.reset(); }

    /** The only way the PayU result page and razorPayAmountCapture answer paid. */
    public void setPaid(boolean paid) { synchronized (store) { store.paid = paid; } }

    /** The last OTP sent for this email or mobile number, or null. */
    public String lastOtp(String emailOrNumber) { synchronized (store) { return store.otps.get(emailOrNumber.trim().toLowerCase()); } }

    /** The new password forgetPassword set for this email, or null. */
    public String resetPassword(String email) { synchronized (store) { return store.resetPasswords.get(email.trim().toLowerCase()); } }

    /** A copy of the user with this email or phone number (the profile fields), or null. */
    public Map<String, Object> user(String emailOrPhone) {
        synchronized (store) { Map<String, Object> u = store.findUser(emailOrPhone); return u == null ? null : store.profile(u); }
    }

    /** Tickets booked so far (data and new), each as getTicketByTnoEmail gives it. */
    public List<Map<String, Object>> tickets() {
        synchronized (store) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Store.Ticket t : store.tickets.values()) out.add(store.ticketJson(t));
            return out;
        }
    }

    /** "free", "blocked" or "booked": a seat of a service (routeScheduleId) on a date (yyyy-MM-dd). */
    public String seatStatus(String routeScheduleId, String doj, String seat) {
        synchronized (store) { return store.seatStatus(store.byRsid.get(routeScheduleId), doj, seat); }
    }

    public List<Map<String, Object>> complaints() { synchronized (store) { return copy(store.complaints.values()); } }
    public List<Map<String, Object>> reminders() { synchronized (store) { return copy(store.reminders); } }
    public List<Map<String, Object>> deviceInfos() { synchronized (store) { return copy(store.deviceInfos); } }
    public List<Map<String, Object>> recharges() { synchronized (store) { return copy(store.recharges); } }
    public List<Map<String, Object>> insurances() { synchronized (store) { return copy(store.insurances); } }
    public List<Map<String, Object>> captures() { synchronized (store) { return copy(store.captures); } }
    public List<Map<String, Object>> payments() { synchronized (store) { return copy(store.payments.values()); } }
    public List<Map<String, Object>> calls() { synchronized (store) { return copy(store.calls); } }
    public List<Map<String, Object>> gcmRegistrations() { synchronized (store) { return copy(store.gcm.values()); } }

    private static List<Map<String, Object>> copy(Iterable<Map<String, Object>> items) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : items) out.add(new LinkedHashMap<>(m));
        return out;
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.rawUri = ex.getRequestURI().toString();
            String path = ex.getRequestURI().getRawPath();
            r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            parseForm(ex.getRequestURI().getRawQuery(), r.query);
            r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            Route route = routes.get(r.path);
            if ((route == null || !route.open) && !authorized(ex.getRequestHeaders().getFirst("Authorization"), r)) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + newNonce()
                        + "\", opaque=\"" + opaque + "\", algorithm=MD5");
                send(ex, 401, "text/plain", "Unauthorized");
                return;
            }
            if (route == null) { send(ex, 404, "text/plain", "Not found"); return; }
            if (!route.method.equals(r.method)) { send(ex, 405, "text/plain", "Method not allowed"); return; }
            String b = r.body.trim();
            if (b.startsWith("{")) r.json = JSON.readTree(b); else parseForm(r.body, r.form);
            Object out;
            synchronized (store) { out = route.handler.handle(r); }
            if (out instanceof Page) { Page p = (Page) out; send(ex, p.status, p.type, p.body); }
            else send(ex, 200, "application/json; charset=UTF-8", JSON.writeValueAsString(out));
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) { OutputStream os = ex.getResponseBody(); os.write(bytes); os.close(); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    // ---- RFC 2617 Digest (MD5; qop=auth with nc/cnonce, or no qop) ----

    private String newNonce() { String n = hex(16); nonces.add(n); return n; }

    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|([^,\\s]*))");

    private boolean authorized(String header, Req r) {
        if (header == null || !header.regionMatches(true, 0, "Digest ", 0, 7)) return false;
        Map<String, String> p = new HashMap<>();
        Matcher m = PARAM.matcher(header.substring(7));
        while (m.find()) p.put(m.group(1).toLowerCase(), m.group(2) != null ? m.group(2) : m.group(3));
        String uri = p.get("uri"), nonce = p.get("nonce"), response = p.get("response");
        if (!USER.equals(p.get("username")) || !REALM.equals(p.get("realm")) || uri == null || nonce == null
                || response == null || !nonces.contains(nonce)) return false;
        if (!uri.equals(r.rawUri) && !uri.endsWith("://" + hostOf(r) + r.rawUri)) return false;
        String ha1 = md5(USER + ":" + REALM + ":" + PASSWORD), ha2 = md5(r.method + ":" + uri), qop = p.get("qop");
        String expected = qop == null ? md5(ha1 + ":" + nonce + ":" + ha2)
                : "auth".equals(qop) ? md5(ha1 + ":" + nonce + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + qop + ":" + ha2) : null;
        return response.equalsIgnoreCase(String.valueOf(expected));
    }

    private static String hostOf(Req r) { return r.base.substring("http://".length()); }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    // ---- JSON helpers ----

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1]);
        return out;
    }

    static Map<String, Object> status(Object success, String message) { return m("success", success, "message", message); }

    static String text(JsonNode n) { return n == null || n.isNull() ? "" : n.isValueNode() ? n.asText().trim() : n.toString(); }

    static ObjectNode obj(JsonNode n) { return n instanceof ObjectNode ? (ObjectNode) n : JSON.createObjectNode(); }

    static String money(double v) { return String.format(java.util.Locale.ROOT, "%.2f", v); }

    static double round2(double v) { return Math.round(v * 100.0) / 100.0; }
}

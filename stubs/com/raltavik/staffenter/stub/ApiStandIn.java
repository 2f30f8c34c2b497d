// Stand-in for the company API server, for local runs and tests: a small working server on the JDK's
// HttpServer and Gson that serves the app's /api/v1/app/... endpoints. Every reply is computed from the
// request and this instance's in-memory state, which is seeded from the class-path resource
// /api-seed.json ("{base}" in seed strings becomes this server's base URL). Uploads (PUT to the signed
// URL) are kept in memory and served back under /files/.
package com.raltavik.staffenter.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiStandIn {
    private static final String API = "/api/v1/app/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.000'Z'").withZone(ZoneOffset.UTC);
    private static final long TIME_TOLERANCE_SECONDS = 5 * 60;

    // ---- state, shaped like the seed file ----
    static final class Staff {
        String id, phone_no, password, hkid, hkid_checkdigit, first_name, last_name, username, email, branch_id,
                profile_pic_large_url, profile_pic_thumb_url;
    }
    static final class Branch { String id, companyID, name, qrcode; double latitude, longitude; }
    static final class Duty {
        String id, staff_id, staff_shortcode_id, branch_id, created_at, updated_at;
        long is_disabled;
    }
    static final class Message { String id, title, content, published_at; Set<String> read_by = new HashSet<>(); }
    static final class Checkin {
        String id, staff_id, staff_duties_id, branch_id, check_in_type_code, check_in_datetime,
                photo_large_url, photo_thumb_url, remarks;
    }
    static final class Seed {
        String api_version;
        JsonObject company;
        List<Branch> branches;
        List<JsonObject> checkInTypes, miniApps, appVersions;
        List<Staff> staff;
        List<Duty> duties;
        List<Message> messages;
        List<Checkin> checkins;
    }

    private record Grant(String staffId, String branchId) {}
    private record Raw(int status, String contentType, byte[] body) {}
    private record Req(String path, Map<String, String> query, byte[] body, Staff staff, String token) {
        JsonObject json() {
            JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, UTF_8));
            if (e == null || !e.isJsonObject()) throw new Fail(400, "Request body must be a JSON object");
            return e.getAsJsonObject();
        }
    }
    private interface Handler { Object handle(Req r); }
    private record Route(boolean auth, Handler handler) {}
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final String base;
    private final Seed db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();        // bearer token -> staff id
    private final Map<String, Grant> grants = new HashMap<>();           // unused checkin_token -> grant
    private final Set<String> usedGrants = new HashSet<>();
    private final Map<String, String> uploadSignatures = new HashMap<>(); // file key -> signature
    private final Map<String, byte[]> files = new HashMap<>();           // file key -> bytes
    private final Map<String, List<Map<String, Object>>> metadata = new HashMap<>(); // staff id -> submissions
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, byte[]> lastBodies = new HashMap<>();     // API path -> last request body
    private final Map<String, Raw> faults = new HashMap<>();            // path -> forced reply (tests)

    private ApiStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        db = loadSeed();
        registerRoutes();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a new instance with its own state on a free port of 127.0.0.1. */
    public static ApiStandIn start() throws IOException { return new ApiStandIn(0); }

    /** For example "http://127.0.0.1:43123", without a trailing slash. */
    public String baseUrl() { return base; }

    /** Adds an entry, shaped like the seed's appVersions, to the versions get_update lists. */
    public synchronized void addAppVersion(String json) { db.appVersions.add(JsonParser.parseString(json).getAsJsonObject()); }

    /** The JSON body last sent to an API path such as "checkin", as the server got it; null if none. */
    public synchronized JsonObject lastBody(String path) {
        byte[] body = lastBodies.get(path);
        return body == null ? null : JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
    }

    /** For tests: from now on each request to the path (an API path such as "checkin", or "upload" for
     *  the signed PUT) gets this status and body; status 0 closes the connection unanswered; null heals it. */
    public synchronized void fail(String path, Integer status, String body) {
        if (status == null) faults.remove(path);
        else faults.put(path, new Raw(status, "application/json; charset=utf-8", body.getBytes(UTF_8)));
    }

    private synchronized Raw fault(String path) {
        return faults.get(path.startsWith(API) ? path.substring(API.length()) : path.substring(1).split("/")[0]);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ApiStandIn s = new ApiStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    private Seed loadSeed() throws IOException {
        String text;
        try (InputStream in = ApiStandIn.class.getResourceAsStream("/api-seed.json")) {
            if (in == null) throw new IOException("Resource /api-seed.json is not on the class path");
            text = new String(in.readAllBytes(), UTF_8).replace("{base}", base);
        }
        // Seed URLs that point at /files/ on this server get a generated placeholder picture.
        Matcher m = Pattern.compile(Pattern.quote(base + "/files/") + "([\\w./-]+)").matcher(text);
        while (m.find()) files.computeIfAbsent(m.group(1), ApiStandIn::placeholderJpeg);
        return GSON.fromJson(text, Seed.class);
    }

    private static byte[] placeholderJpeg(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    // ---- HTTP plumbing ----
    private void registerRoutes() {
        api("POST", "staff/login", false, this::login);
        api("POST", "staff/registration", false, this::register);
        api("POST", "staff/forgetPassword", false, this::forgetPassword);
        api("GET", "utilities/get_update", false, this::getUpdate);
        api("GET", "utilities/timecheck", false, this::timecheck);
        api("POST", "staff/changePassword", true, this::changePassword);
        api("GET", "staff/me", true, r -> reply("Profile", userInfo(r.staff(), r.token()), false));
        api("POST", "staff/me", true, this::updateProfile);
        api("GET", "staff/duty", true, r -> reply("Duties", dutiesOf(r.staff()).map(this::datum).toList(), false));
        api("POST", "staff/duty/fill", true, this::fillDuty);
        api("GET", "company/settings", true,
                r -> reply("Company settings", Map.of("checkInTypes", db.checkInTypes), false));
        api("POST", "checkin/qrcode/validate", true, this::validateQr);
        api("POST", "checkin", true, this::checkin);
        api("GET", "checkin/me", true, this::myCheckins);
        // no token needed: registration uploads its profile picture before any login
        api("GET", "utilities/s3_upload_url", false, this::uploadUrl);
        api("POST", "utilities/submit_metadata", true, this::submitMetadata);
        api("GET", "message", true, this::messages);
        api("POST", "message/read", true, this::markRead);
        api("GET", "miniapp/available", true, r -> reply("Mini apps", db.miniApps, false));
        routes.put("PUT /upload/*", new Route(false, this::putUpload));
        routes.put("GET /files/*", new Route(false, this::getFile));
        routes.put("GET /miniapp/*", new Route(false, this::miniAppPage));
    }

    private void api(String method, String path, boolean auth, Handler h) {
        routes.put(method + " " + API + path, new Route(auth, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Raw fault = fault(ex.getRequestURI().getPath());
            if (fault != null && fault.status() == 0) {
                ex.close();
                return;
            }
            out = fault != null ? fault : dispatch(ex);
        } catch (Fail f) {
            status = f.status;
            out = failure(f.getMessage());
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
            status = 400;
            out = failure("Malformed request: " + e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            out = failure("Internal error: " + e);
        }
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        if (out instanceof Raw raw) {
            status = raw.status();
            type = raw.contentType();
            bytes = raw.body();
        } else {
            bytes = GSON.toJson(out).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        ex.close();
    }

    private Object dispatch(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        Route route = routes.get(method + " " + path);
        if (route == null && path.indexOf('/', 1) > 0) {
            route = routes.get(method + " " + path.substring(0, path.indexOf('/', 1)) + "/*");
        }
        if (route == null) throw new Fail(404, "No such endpoint: " + method + " " + path);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        synchronized (this) {
            if (path.startsWith(API)) lastBodies.put(path.substring(API.length()), body);
            Staff staff = token == null ? null : staffById(sessions.get(token));
            if (route.auth() && staff == null) {
                throw new Fail(401, token == null ? "Missing Authorization: Bearer <token>; please log in"
                        : "Invalid or expired token; please log in again");
            }
            return route.handler().handle(new Req(path, query, body, staff, token));
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            q.putIfAbsent(URLDecoder.decode(i < 0 ? part : part.substring(0, i), UTF_8),
                    i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), UTF_8));
        }
        return q;
    }

    /** An ordered JSON object from key, value, key, value, ... (null values are kept). */
    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private Map<String, Object> reply(String message, Object data, boolean withVersion) {
        Map<String, Object> m = obj("success", true);
        if (withVersion) m.put("version", db.api_version);
        m.put("message", message);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> failure(String message) { return obj("success", false, "message", message); }

    private static String need(JsonObject b, String field) {
        String v = opt(b, field);
        if (v == null || v.isBlank()) throw new Fail(400, "Missing field: " + field);
        return v;
    }

    private static String opt(JsonObject b, String field) {
        JsonElement e = b.get(field);
        if (e == null || e.isJsonNull()) return null;
        if (!e.isJsonPrimitive()) throw new Fail(400, "Field " + field + " must be a string");
        return e.getAsString();
    }

    private static double num(JsonObject b, String field, double limit) {
        JsonElement e = b.get(field);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            throw new Fail(400, "Missing or non-numeric field: " + field);
        }
        double v = e.getAsDouble();
        if (Math.abs(v) > limit) throw new Fail(400, "Field " + field + " is out of range");
        return v;
    }

    private static String query(Req r, String name) {
        String v = r.query().get(name);
        if (v == null || v.isBlank()) throw new Fail(400, "Missing query parameter: " + name);
        return v.trim();
    }

    private static String now() { return STAMP.format(Instant.now()); }

    // ---- lookups and JSON shapes ----
    private Staff staffById(String id) {
        return id == null ? null : db.staff.stream().filter(s -> s.id.equals(id)).findFirst().orElse(null);
    }

    private Staff staffByPhone(String phone) {
        return db.staff.stream().filter(s -> s.phone_no.equals(phone)).findFirst().orElse(null);
    }

    private Branch branch(String id) {
        return db.branches.stream().filter(b -> b.id.equals(id)).findFirst().orElse(null);
    }

    private Stream<Duty> dutiesOf(Staff s) { return db.duties.stream().filter(d -> d.staff_id.equals(s.id)); }

    private String companyId() { return db.company.get("id").getAsString(); }

    private JsonObject checkInType(String code) {
        return db.checkInTypes.stream().filter(t -> t.get("code").getAsString().equals(code)).findFirst().orElse(null);
    }

    private Map<String, Object> userInfo(Staff s, String token) {
        String shortcode = dutiesOf(s).map(d -> d.staff_shortcode_id).filter(Objects::nonNull).findFirst().orElse(null);
        return obj("id", s.id, "staff_shortcode_id", shortcode,
                "phone_no", s.phone_no, "first_name", s.first_name, "last_name", s.last_name,
                "username", s.username, "email", s.email, "company_id", companyId(), "branch_id", s.branch_id,
                "token", token, "profile_pic_large_url", s.profile_pic_large_url,
                "profile_pic_thumb_url", s.profile_pic_thumb_url, "duties", dutiesOf(s).map(this::duty).toList());
    }

    private Map<String, Object> duty(Duty d) {
        Branch b = branch(d.branch_id);
        return obj("id", d.id, "staff_id", d.staff_id, "staff_shortcode_id", d.staff_shortcode_id,
                "branch_id", d.branch_id, "company_id", companyId(), "is_disabled", d.is_disabled,
                "created_at", d.created_at, "updated_at", d.updated_at, "company", db.company,
                "branch", obj("id", b.id, "name", b.name));
    }

    private Map<String, Object> datum(Duty d) {
        return obj("id", d.id, "staffID", d.staff_id, "staff_shortcode_id", d.staff_shortcode_id,
                "branchID", d.branch_id, "companyID", companyId(), "company", db.company,
                "createdAt", d.created_at, "updatedAt", d.updated_at);
    }

    private Map<String, Object> checkinJson(Checkin r) {
        Branch b = branch(r.branch_id);
        return obj("id", r.id, "staff_duties_id", r.staff_duties_id, "check_in_datetime", r.check_in_datetime,
                "check_in_type_code", r.check_in_type_code, "photo_large_url", r.photo_large_url,
                "photo_thumb_url", r.photo_thumb_url, "remarks", r.remarks,
                "check_in_type", checkInType(r.check_in_type_code),
                "branch", obj("id", b.id, "companyID", b.companyID, "name", b.name));
    }

    // ---- staff ----
    private Object login(Req r) {
        JsonObject b = r.json();
        Staff s = staffByPhone(need(b, "phone_no").trim());
        if (s == null || !s.password.equals(need(b, "password"))) {
            throw new Fail(401, "Incorrect phone number or password");
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, s.id);
        return reply("Login successful", userInfo(s, token), true);
    }

    private Object register(Req r) {
        JsonObject b = r.json();
        String phone = need(b, "phone_no").trim();
        if (staffByPhone(phone) != null) throw new Fail(400, "Phone number " + phone + " is already registered");
        String hkid = need(b, "hkid").trim().toUpperCase(Locale.ROOT);
        String digit = need(b, "hkid_checkdigit").trim().toUpperCase(Locale.ROOT);
        if (!hkid.matches("[A-Z]{1,2}\\d{6}") || !digit.matches("[0-9A]")) {
            throw new Fail(400, "Invalid HKID: expected e.g. A123456 with check digit 0-9 or A");
        }
        Staff s = new Staff();
        s.id = "s" + ids.incrementAndGet();
        s.phone_no = phone;
        s.password = need(b, "password");
        s.hkid = hkid;
        s.hkid_checkdigit = digit;
        s.first_name = need(b, "first_name").trim();
        s.last_name = need(b, "last_name").trim();
        s.username = phone;
        s.email = Objects.requireNonNullElse(opt(b, "email"), "").trim();
        s.branch_id = "";
        s.profile_pic_large_url = Objects.requireNonNullElse(opt(b, "profile_pic_large_url"), "");
        s.profile_pic_thumb_url = Objects.requireNonNullElse(opt(b, "profile_pic_thumb_url"), "");
        db.staff.add(s);
        return reply("Registration successful", null, true);
    }

    private Object forgetPassword(Req r) {
        JsonObject b = r.json();
        Staff s = staffByPhone(need(b, "phone_no").trim());
        String hkid = need(b, "hkid").trim(), digit = need(b, "hkid_checkdigit").trim();
        String password = need(b, "new_password");
        if (s == null || !s.hkid.equalsIgnoreCase(hkid) || !s.hkid_checkdigit.equalsIgnoreCase(digit)) {
            throw new Fail(400, "The phone number and HKID do not match any staff");
        }
        s.password = password;
        return reply("Password has been reset", null, false);
    }

    private Object changePassword(Req r) {
        JsonObject b = r.json();
        String password = need(b, "new_password");
        if (!r.staff().password.equals(need(b, "password"))) return failure("The old password is incorrect");
        r.staff().password = password;
        return reply("Password changed", null, true);
    }

    private Object updateProfile(Req r) {
        JsonObject b = r.json();
        String large = opt(b, "profile_pic_large_url"), thumb = opt(b, "profile_pic_thumb_url");
        if (large == null && thumb == null) {
            throw new Fail(400, "Missing field: profile_pic_large_url or profile_pic_thumb_url");
        }
        if (large != null) r.staff().profile_pic_large_url = large;
        if (thumb != null) r.staff().profile_pic_thumb_url = thumb;
        return reply("Profile updated", null, false);
    }

    private Object fillDuty(Req r) {
        JsonObject b = r.json();
        String id = need(b, "id"), code = need(b, "staff_shortcode_id").trim();
        Duty d = dutiesOf(r.staff()).filter(x -> x.id.equals(id)).findFirst()
                .orElseThrow(() -> new Fail(400, "No duty " + id + " for this staff"));
        d.staff_shortcode_id = code;
        d.updated_at = now();
        return reply("Staff ID saved", null, false);
    }

    // ---- check-in ----
    private Object validateQr(Req r) {
        JsonObject b = r.json();
        String code = need(b, "qrcode").trim();
        double lat = num(b, "latitude", 90), lon = num(b, "longitude", 180);
        Branch br = db.branches.stream().filter(x -> x.qrcode.equals(code)).findFirst().orElse(null);
        if (br == null) return failure("Invalid QR code: it does not belong to any branch");
        String token = UUID.randomUUID().toString();
        grants.put(token, new Grant(r.staff().id, br.id));
        double metres = Math.round(haversine(lat, lon, br.latitude, br.longitude) * 10) / 10.0;
        return reply("QR code of " + br.name, obj("checkin_token", token, "distance", metres), false);
    }

    /** Great-circle distance in metres. */
    private static double haversine(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private Object checkin(Req r) {
        JsonObject b = r.json();
        String token = need(b, "checkin_token").trim(), code = need(b, "check_in_type_code").trim();
        if (usedGrants.contains(token)) {
            throw new Fail(400, "This check-in token was already used; scan the QR code again");
        }
        Grant g = grants.get(token);
        if (g == null || !g.staffId().equals(r.staff().id)) {
            throw new Fail(400, "Unknown check-in token; scan the branch QR code first");
        }
        if (checkInType(code) == null) throw new Fail(400, "Unknown check-in type: " + code);
        Checkin rec = new Checkin();
        rec.id = "r" + ids.incrementAndGet();
        rec.staff_id = r.staff().id;
        rec.staff_duties_id = dutiesOf(r.staff()).filter(d -> d.branch_id.equals(g.branchId()))
                .map(d -> d.id).findFirst().orElse(null);
        rec.branch_id = g.branchId();
        rec.check_in_type_code = code;
        rec.check_in_datetime = now();
        rec.photo_large_url = Objects.requireNonNullElse(opt(b, "photo_large_url"), "");
        rec.photo_thumb_url = Objects.requireNonNullElse(opt(b, "photo_thumb_url"), "");
        db.checkins.add(rec);
        grants.remove(token);
        usedGrants.add(token);
        return reply("Check-in successful", null, false);
    }

    private Object myCheckins(Req r) {
        String before = r.query().get("beforeDate");
        if (before != null && !before.isBlank()) {
            try {
                LocalDate.parse(before.trim());
            } catch (DateTimeParseException e) {
                throw new Fail(400, "beforeDate must be yyyy-MM-dd");
            }
        }
        String last = before == null || before.isBlank() ? null : before.trim();
        List<Map<String, Object>> list = db.checkins.stream()
                .filter(c -> c.staff_id.equals(r.staff().id))
                .filter(c -> last == null || c.check_in_datetime.substring(0, 10).compareTo(last) <= 0)
                .sorted(Comparator.comparing((Checkin c) -> c.check_in_datetime).reversed())
                .map(this::checkinJson).toList();
        return reply("Check-in records", list, false);
    }

    // ---- uploads ----
    private Object uploadUrl(Req r) {
        String type = query(r, "type");
        if (!type.matches("[A-Za-z0-9_-]{1,40}")) {
            return failure("type may hold only letters, digits, '_' and '-'");
        }
        String key = type + "/" + UUID.randomUUID() + ".jpg";
        String signature = UUID.randomUUID().toString().replace("-", "");
        uploadSignatures.put(key, signature);
        return reply("Upload URL created", obj("signedRequest", base + "/upload/" + key + "?signature=" + signature,
                "url", base + "/files/" + key), false);
    }

    private Object putUpload(Req r) {
        String key = r.path().substring("/upload/".length());
        String expected = uploadSignatures.get(key);
        if (expected == null || !expected.equals(r.query().get("signature"))) {
            throw new Fail(403, "The upload URL is not valid; ask for a new one");
        }
        if (r.body().length == 0) throw new Fail(400, "Empty upload");
        files.put(key, r.body());
        return new Raw(200, "text/plain", new byte[0]);
    }

    private Object getFile(Req r) {
        byte[] bytes = files.get(r.path().substring("/files/".length()));
        if (bytes == null) throw new Fail(404, "No file at " + r.path());
        return new Raw(200, "image/jpeg", bytes);
    }

    private Object submitMetadata(Req r) {
        JsonObject b = r.json();
        Map<String, Object> entry = obj("url", need(b, "url").trim(), "type", need(b, "type").trim(),
                "submitted_at", now());
        metadata.computeIfAbsent(r.staff().id, k -> new ArrayList<>()).add(entry);
        return reply("Metadata saved", null, false);
    }

    // ---- utilities ----
    private Object getUpdate(Req r) {
        String app = query(r, "app_name"), platform = query(r, "platform"), env = query(r, "env");
        List<JsonObject> list = db.appVersions.stream()
                .filter(v -> v.get("app_name").getAsString().equals(app))
                .filter(v -> v.get("platform").getAsString().equalsIgnoreCase(platform))
                .filter(v -> v.get("env").getAsString().equalsIgnoreCase(env)).toList();
        return reply(list.size() + " version(s) found", list, true);
    }

    private Object timecheck(Req r) {
        long ts;
        try {
            ts = Long.parseLong(query(r, "ts"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "ts must be epoch seconds");
        }
        long diff = ts - Instant.now().getEpochSecond();
        if (Math.abs(diff) <= TIME_TOLERANCE_SECONDS) return reply("Device time is correct", null, false);
        return failure("Your device time is wrong: it is " + Math.abs(diff) / 60 + " minute(s) "
                + (diff > 0 ? "ahead of" : "behind") + " the server clock. Please set the correct date and time.");
    }

    // ---- messages and mini apps ----
    private Object messages(Req r) {
        List<Map<String, Object>> list = db.messages.stream()
                .sorted(Comparator.comparing((Message m) -> m.published_at).reversed())
                .map(m -> obj("id", m.id, "title", m.title, "content", m.content, "published_at", m.published_at,
                        "is_read", m.read_by.contains(r.staff().id), "company", db.company))
                .toList();
        return reply("Messages", list, false);
    }

    private Object markRead(Req r) {
        String id = query(r, "id");
        Message m = db.messages.stream().filter(x -> x.id.equals(id)).findFirst()
                .orElseThrow(() -> new Fail(400, "No message " + id));
        m.read_by.add(r.staff().id);
        return reply("Message marked as read", null, false);
    }

    private Object miniAppPage(Req r) {
        JsonObject app = db.miniApps.stream().filter(a -> a.get("app_url").getAsString().equals(base + r.path()))
                .findFirst().orElseThrow(() -> new Fail(404, "No mini app at " + r.path()));
        String name = app.get("name").getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>Mini app page served by the API stand-in.</p></body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
    }
}

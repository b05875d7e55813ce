// Stand-in for the app's server, written for the tests and the start command: server, routing, state, core routes.
package com.ralnevel.stub;

import com.dorlator.framework.config.SystemConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The server the app calls, on the loopback host and port of SystemConfig.SERVER. Requests are
 * handled one at a time (under the class lock), so handlers need no locking of their own.
 */
public final class StubServer {
    /** Handles one request; it answers through the Req (ok, fail, json, bytes, html, notFound). */
    public interface Handler { void handle(Req r) throws Exception; }
    /** Handles one request of the signed-in doctor d (see signedIn). */
    public interface SignedInHandler { void handle(Req r, Session d) throws Exception; }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** errorCode of the answer to a call without a valid sign-in. */
    public static final int NOT_SIGNED_IN = 401;
    private static final File DATA = new File(System.getProperty("stub.data", "stubs/data"));
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Area files whose "doctors" section (by mobile) gives each seed doctor the first fields of session.data. */
    private static final String[] DOCTOR_AREAS = {"account", "disease", "mine", "order"};

    private static StubServer running;
    // State, rebuilt from the seed by reset().
    private static final Map<String, Session> doctors = new LinkedHashMap<>();
    private static Session lastSignedIn;
    private static final Map<String, Req.FilePart> storage = new HashMap<>();
    private static final Set<String> uploadTokens = new HashSet<>();
    private static final Map<String, String> smsSent = new HashMap<>();
    private static int appVersion = -1;
    private static boolean appForce;

    private final String base;
    private final Map<String, Handler> exact = new HashMap<>();
    private final Map<String, Handler> prefix = new LinkedHashMap<>();

    private StubServer(String base) { this.base = base; }

    // ---------------------------------------------------------------- life cycle

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized StubServer start() {
        if (running != null) return running;
        URI uri = URI.create(SystemConfig.SERVER);
        String base = SystemConfig.SERVER.replaceAll("/+$", "");
        StubServer s = new StubServer(base);
        CoreRoutes.register(s);
        AccountRoutes.register(s);
        CardRoutes.register(s);
        DiseaseRoutes.register(s);
        DoctorRoutes.register(s);
        MineRoutes.register(s);
        OrderRoutes.register(s);
        running = s;
        reset();
        HttpServer[] made = new HttpServer[1];
        Exception[] failed = new Exception[1];
        // Made on a daemon thread so the server's own threads are daemons and never hold the JVM open.
        Thread t = new Thread(() -> {
            try {
                InetAddress host = InetAddress.getByName(uri.getHost());
                if (!host.isLoopbackAddress()) host = InetAddress.getLoopbackAddress();
                HttpServer http = HttpServer.create(new InetSocketAddress(host, uri.getPort() < 0 ? 80 : uri.getPort()), 0);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread w = new Thread(r, "stub-http");
                    w.setDaemon(true);
                    return w;
                }));
                http.createContext("/", s::dispatch);
                http.start();
                made[0] = http;
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        t.setDaemon(true);
        t.start();
        try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (made[0] == null) {
            running = null;
            throw new IllegalStateException("stub server cannot listen on " + base, failed[0]);
        }
        System.out.println("[stub] listening on " + base);
        return s;
    }

    /** The start command: runs the server until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("[stub] seed login: 13800000001 / 123456");
        Thread.currentThread().join();
    }

    /** Reloads all state from the seed data: doctors and their data, tokens, files, SMS codes, app version. */
    public static synchronized void reset() {
        JsonObject seed = readJson(new File(DATA, "seed.json"));
        if (seed == null) throw new IllegalStateException("missing " + new File(DATA, "seed.json").getAbsolutePath());
        doctors.clear();
        for (JsonElement d : seed.getAsJsonArray("doctors")) {
            Session s = new Session(d.getAsJsonObject());
            doctors.put(s.mobile, s);
        }
        for (String area : DOCTOR_AREAS) {
            for (Map.Entry<String, JsonElement> e : seed(area).getAsJsonObject("doctors").entrySet()) {
                Session d = doctors.get(e.getKey());
                if (d == null) continue;
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) d.data.add(f.getKey(), f.getValue().deepCopy());
            }
        }
        lastSignedIn = null;
        storage.clear();
        uploadTokens.clear();
        smsSent.clear();
        appVersion = -1;
        appForce = false;
    }

    /** The newest version the server offers (UpdateUtils compares it with the app's versionCode). */
    public static synchronized void setAppVersion(int versionCode, boolean force) {
        appVersion = versionCode;
        appForce = force;
    }

    // ---------------------------------------------------------------- routing

    /** path is exact, or a prefix when it ends in "/*" (the rest of the path is Req.tail). */
    public void get(String path, Handler h) { route("GET", path, h); }
    public void post(String path, Handler h) { route("POST", path, h); }
    /** GET and POST. */
    public void any(String path, Handler h) { route("GET", path, h); route("POST", path, h); }

    private void route(String method, String path, Handler h) {
        if (path.endsWith("/*")) prefix.put(method + " " + path.substring(0, path.length() - 1), h);
        else exact.put(method + " " + path, h);
    }

    /** The server's address, e.g. "http://127.0.0.1:18765", without a trailing slash. */
    public static String base() { return start().base; }

    private void dispatch(HttpExchange ex) throws IOException {
        byte[] body;
        try { body = ex.getRequestBody().readAllBytes(); } catch (IOException e) { body = new byte[0]; }
        String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Req r = new Req(ex, path, body);
        synchronized (StubServer.class) {
            System.out.println("[stub] " + r.method + " " + ex.getRequestURI() + (body.length > 0 ? " " + r.describe() : ""));
            Handler h = exact.get(r.method + " " + path);
            if (h == null) {
                String best = null;
                for (String k : prefix.keySet()) {
                    String p = k.substring(k.indexOf(' ') + 1);
                    if (k.startsWith(r.method + " ") && path.startsWith(p) && (best == null || k.length() > best.length())) best = k;
                }
                if (best != null) {
                    h = prefix.get(best);
                    r.tail = path.substring(best.length() - r.method.length() - 1);
                }
            }
            try {
                if (h != null) h.handle(r);
                if (!r.answered) r.notFound();
            } catch (Exception e) {
                System.out.println("[stub] error on " + path + ": " + e);
                e.printStackTrace(System.out);
                if (!r.answered) r.send(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        }
    }

    // ---------------------------------------------------------------- state for route classes

    /**
     * A route for the signed-in doctor: the doctor a request speaks for is found by token (and
     * username, when sent); a request without a token falls back to the doctor who signed in last.
     * An unknown or mismatched one is answered fail(NOT_SIGNED_IN, "请先登录").
     */
    public static Handler signedIn(SignedInHandler h) {
        return r -> {
            Session d = session(r);
            if (d == null) r.fail(NOT_SIGNED_IN, "请先登录");
            else h.handle(r, d);
        };
    }

    private static Session session(Req r) {
        String token = r.param("token"), user = r.param("username");
        if (token == null || token.isEmpty()) return lastSignedIn;
        for (Session s : doctors.values())
            if (token.equals(s.token) && (user == null || user.isEmpty() || user.equals(s.mobile))) return s;
        return null;
    }

    /** The seed doctor with this mobile (for tests and route classes), or null. */
    public static synchronized Session doctor(String mobile) { return doctors.get(mobile); }

    /** stubs/data/<area>.json, or an empty object when the file is missing. */
    public static JsonObject seed(String area) {
        JsonObject o = readJson(new File(DATA, area + ".json"));
        return o == null ? new JsonObject() : o;
    }

    /** Stands in for the SMS gateway: makes a 6-digit code, writes it to the log and keeps it. */
    public static synchronized String sendSms(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        smsSent.put(mobile, code);
        System.out.println("[stub] SMS to " + mobile + ": code " + code);
        return code;
    }

    /** A token that /storage/upload accepts until reset() (the upload token route hands it out). */
    public static synchronized String newUploadToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        uploadTokens.add(token);
        return token;
    }

    /** Whether the picture storage holds a file under key. */
    public static synchronized boolean stored(String key) { return storage.containsKey(key); }

    /** The last code sent to mobile since reset(), or null. */
    public static synchronized String lastSms(String mobile) { return smsSent.get(mobile); }

    private static JsonObject readJson(File f) {
        if (!f.isFile()) return null;
        try {
            return JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    // ---------------------------------------------------------------- core routes

    /** Sign-in, app version, download files, picture storage and the static web pages. */
    private static final class CoreRoutes {
        static void register(StubServer s) {
            s.post("/api/login", r -> {
                Session d = doctors.get(r.param("username", ""));
                if (d == null || !d.password.equals(r.param("password"))) { r.fail(1, "用户名或密码错误"); return; }
                d.token = UUID.randomUUID().toString().replace("-", "");
                lastSignedIn = d;
                JsonObject o = new JsonObject();
                o.addProperty("token", d.token);
                o.addProperty("username", d.mobile);
                o.addProperty("name", d.name);
                r.ok(o);
            });
            s.get("/api/appversion", r -> {
                int current = r.intParam("app_version", 1);
                int newest = appVersion < 0 ? current : appVersion;
                JsonObject v = new JsonObject();
                v.addProperty("app_version", String.valueOf(current));
                v.addProperty("cur_app_version", String.valueOf(newest));
                v.addProperty("cur_app_version_name", "1." + newest);
                v.addProperty("change_log", "修复已知问题\\n提升稳定性");
                v.addProperty("cur_app_dl_url", s.base + "/files/app.apk");
                v.addProperty("force_update", appForce ? 1 : 0);
                JsonObject o = new JsonObject();
                o.add("appversion", v);
                r.json(o);
            });
            s.get("/files/app.apk", r -> r.bytes("application/vnd.android.package-archive", sampleZip()));
            s.get("/files/apatch.apatch", r -> r.bytes("application/octet-stream",
                    ("stand-in patch file made " + System.currentTimeMillis() + "\n").getBytes(StandardCharsets.UTF_8)));
            s.post("/storage/upload", r -> {
                Req.FilePart f = r.file("file");
                if (!uploadTokens.contains(r.param("token", "")) || f == null) {
                    r.send(400, "application/json; charset=utf-8", "{\"error\":\"a valid token and file are required\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String key = r.param("key", UUID.randomUUID().toString());
                storage.put(key, f);
                StringBuilder hash = new StringBuilder();
                for (byte b : MessageDigest.getInstance("SHA-1").digest(f.bytes)) hash.append(String.format("%02x", b));
                JsonObject o = new JsonObject();
                o.addProperty("key", key);
                o.addProperty("hash", hash.toString());
                r.json(o);
            });
            s.get("/storage/*", r -> {
                Req.FilePart f = storage.get(r.tail);
                if (f == null) r.notFound();
                else r.bytes(f.contentType == null ? "application/octet-stream" : f.contentType, f.bytes);
            });
            s.get("/static/*", r -> r.page(r.tail, ""));
        }

        /** A small zip made here; deliberately not this app's apk, so the update check refuses it. */
        private static byte[] sampleZip() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("readme.txt"));
                zip.write("Download test file of the stand-in server; not an installable app.\n".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        }
    }
}

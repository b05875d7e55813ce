// Stand-in for the app's server, written for the tests and the start command: one request and its answer.
package com.ralnevel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A request: method, path, parameters from query, urlencoded or multipart body, and its answer. */
public final class Req {
    /** An uploaded file of a multipart body. */
    public static final class FilePart {
        public final String filename, contentType;
        public final byte[] bytes;
        FilePart(String filename, String contentType, byte[] bytes) {
            this.filename = filename; this.contentType = contentType; this.bytes = bytes;
        }
    }

    public final HttpExchange exchange;
    public final String method, path;
    /** What follows the prefix of a prefix route ("/api/doBankCardInfo/*" and /api/doBankCardInfo/7 give "7"). */
    public String tail = "";
    public final byte[] body;
    /** Query pairs first, then body pairs, names as sent (e.g. "bank[userkey]"). */
    private final List<String[]> pairs = new ArrayList<>();
    private final Map<String, FilePart> files = new LinkedHashMap<>();
    boolean answered;

    Req(HttpExchange ex, String path, byte[] body) {
        this.exchange = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = path;
        this.body = body;
        parseForm(ex.getRequestURI().getRawQuery());
        String ct = header("Content-Type");
        ct = ct == null ? "" : ct.toLowerCase();
        if (ct.startsWith("multipart/form-data")) parseMultipart(header("Content-Type"));
        else if (!ct.contains("json") && body.length > 0) parseForm(new String(body, StandardCharsets.UTF_8));
    }

    public String header(String name) { return exchange.getRequestHeaders().getFirst(name); }

    /** The value of name in the query, the form body, or else inside any bracket group (g[name]=v). */
    public String param(String name) {
        for (String[] p : pairs) if (p[0].equals(name)) return p[1];
        String suffix = "[" + name + "]";
        for (String[] p : pairs) if (p[0].endsWith(suffix) && p[0].indexOf('[') == p[0].length() - suffix.length()) return p[1];
        return null;
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try { return Integer.parseInt(param(name).trim()); } catch (RuntimeException e) { return def; }
    }

    /** The comma list param(name) as its values; empty when absent. */
    public List<String> params(String name) {
        List<String> out = new ArrayList<>();
        for (String v : param(name, "").split(",")) if (!v.trim().isEmpty()) out.add(v.trim());
        return out;
    }

    /** Rows per page of a paged list. */
    static final int PAGE_SIZE = 10;

    /** The rows of the page the "page" parameter names (from 1; the first without it). */
    public <T> List<T> page(List<T> rows) {
        int from = Math.min(rows.size(), (Math.max(1, intParam("page", 1)) - 1) * PAGE_SIZE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
    }

    /** A file field of a multipart body, or null. */
    public FilePart file(String field) { return files.get(field); }

    // ---- answers ----

    /** {"status":"ok","errorCode":0,"errorMsg":"","results":results} */
    public void ok(Object results) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("errorCode", 0);
        o.addProperty("errorMsg", "");
        o.add("results", toTree(results));
        json(o);
    }

    /** {"status":"no","errorCode":errorCode,"errorMsg":errorMsg,"results":null} */
    public void fail(int errorCode, String errorMsg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "no");
        o.addProperty("errorCode", errorCode);
        o.addProperty("errorMsg", errorMsg);
        o.add("results", JsonNull.INSTANCE);
        json(o);
    }

    /** Any object as plain JSON, HTTP 200. */
    public void json(Object o) {
        String text = StubServer.GSON.toJson(toTree(o));
        send(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void html(String page) { send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8)); }

    /** A plain web page: title as its heading, then body (HTML, its texts escaped by the caller). */
    public void page(String title, String body) {
        html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    /** text with &, < and > escaped for HTML. */
    public static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public void bytes(String contentType, byte[] data) { send(200, contentType, data); }

    public void notFound() { send(404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8)); }

    public void send(int status, String contentType, byte[] data) {
        if (answered) throw new IllegalStateException("answered twice: " + path);
        answered = true;
        try {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(data); }
        } catch (IOException e) {
            System.out.println("[stub] answer lost: " + path + ": " + e);
        }
    }

    private static JsonElement toTree(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        return o instanceof JsonElement ? (JsonElement) o : StubServer.GSON.toJsonTree(o);
    }

    // ---- parsing ----

    private void parseForm(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            pairs.add(new String[] {decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1))});
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private void parseMultipart(String contentType) {
        int b = contentType.toLowerCase().indexOf("boundary=");
        if (b < 0) return;
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), filename = attr(head, "filename"), type = null;
            for (String line : head.split("\r\n"))
                if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
            if (name != null) {
                if (filename != null) files.put(name, new FilePart(filename, type, content));
                else pairs.add(new String[] {name, new String(content, StandardCharsets.UTF_8)});
            }
            pos = next;
        }
    }

    private static String attr(String head, String attr) {
        int i = head.indexOf("; " + attr + "=\"");
        if (i < 0) i = head.indexOf(";" + attr + "=\"");
        if (i < 0) return null;
        int s = head.indexOf('"', i) + 1;
        return head.substring(s, head.indexOf('"', s));
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** The pairs for the request log, cut short. */
    String describe() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : pairs) sb.append(sb.length() == 0 ? "" : "&").append(p[0]).append('=').append(p[1]);
        for (Map.Entry<String, FilePart> f : files.entrySet())
            sb.append(sb.length() == 0 ? "" : "&").append(f.getKey()).append("=<file ").append(f.getValue().bytes.length).append(" bytes>");
        return sb.length() > 300 ? sb.substring(0, 300) + "..." : sb.toString();
    }
}

// Stand-in for the app's server, written for the tests and the start command: Mine routes.
package com.ralnevel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.ralnevel.stub.StubServer.signedIn;

/**
 * The doctor's certificate files (list and record), the reminder sent once a certificate is
 * uploaded, and the hospitals of a city, paged, over stubs/data/mine.json. A doctor's records are
 * session.data "mine" "certFiles" [{id, type, size, remoteDomain, remoteKey}] (seeded from
 * mine.json "doctors") and "reminders" [{time, files}].
 */
final class MineRoutes {
    private MineRoutes() {}

    static void register(StubServer s) {
        final JsonObject seed = StubServer.seed("mine");
        final JsonObject pictures = seed.getAsJsonObject("certPictures");
        final JsonArray hospitals = seed.getAsJsonArray("hospitals");

        // The pictures of the seeded certificate files.
        s.get("/files/cert/*", r -> {
            if (!pictures.has(r.tail)) { r.notFound(); return; }
            r.bytes("image/png", Base64.getDecoder().decode(pictures.get(r.tail).getAsString()));
        });

        // {files: [{thumbnailUrl, absFileUrl}]}, oldest first.
        s.get("/api/certfiles", signedIn((r, d) -> {
            JsonArray files = new JsonArray();
            for (JsonElement e : mine(d).getAsJsonArray("certFiles")) {
                JsonObject f = e.getAsJsonObject();
                String domain = f.has("remoteDomain") ? f.get("remoteDomain").getAsString() : StubServer.base() + "/files/cert/";
                String url = domain + f.get("remoteKey").getAsString();
                JsonObject o = new JsonObject();
                o.addProperty("thumbnailUrl", url);
                o.addProperty("absFileUrl", url);
                files.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("files", files);
            r.ok(o);
        }));

        // appFile[...]: size, type, remoteDomain, remoteKey; the key must be in the storage.
        s.post("/api/savecertfile", signedIn((r, d) -> {
            String key = r.param("remoteKey", "");
            String domain = r.param("remoteDomain", "");
            if (key.isEmpty() || domain.isEmpty() || !StubServer.stored(key)) { r.fail(1, "证书照片尚未上传"); return; }
            JsonArray files = mine(d).getAsJsonArray("certFiles");
            JsonObject f = new JsonObject();
            f.addProperty("id", String.valueOf(files.size() + 1));
            f.addProperty("type", r.param("type", ""));
            f.addProperty("size", r.param("size", ""));
            f.addProperty("remoteDomain", domain);
            f.addProperty("remoteKey", key);
            files.add(f);
            JsonObject o = new JsonObject();
            o.addProperty("id", f.get("id").getAsString());
            r.ok(o);
        }));

        // remind_info[...]: asks for the review of the certificate on record.
        s.post("/api/do_send_remind", signedIn((r, d) -> {
            JsonArray files = mine(d).getAsJsonArray("certFiles");
            if (files.size() == 0) { r.fail(1, "请先上传医师执业证书"); return; }
            JsonObject remind = new JsonObject();
            remind.addProperty("time", String.valueOf(System.currentTimeMillis()));
            remind.addProperty("files", String.valueOf(files.size()));
            mine(d).getAsJsonArray("reminders").add(remind);
            r.ok(new JsonObject());
        }));

        // ?page&city_id (all cities without it): {list: [{id, name}]}; needs no sign-in (the
        // picker sends no token).
        s.get("/api/get_hospital", r -> {
            String city = r.param("city_id", "");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : hospitals) {
                JsonObject h = e.getAsJsonObject();
                if (city.isEmpty() || city.equals(h.get("cityId").getAsString())) hits.add(h);
            }
            JsonArray rows = new JsonArray();
            for (JsonObject hit : r.page(hits)) {
                JsonObject h = new JsonObject();
                h.add("id", hit.get("id"));
                h.add("name", hit.get("name"));
                rows.add(h);
            }
            JsonObject o = new JsonObject();
            o.add("list", rows);
            r.ok(o);
        });
    }

    /** The doctor's "mine" data, with empty certificate and reminder lists where it has none. */
    private static JsonObject mine(Session d) {
        if (!d.data.has("mine")) d.data.add("mine", new JsonObject());
        JsonObject mine = d.data.getAsJsonObject("mine");
        if (!mine.has("certFiles")) mine.add("certFiles", new JsonArray());
        if (!mine.has("reminders")) mine.add("reminders", new JsonArray());
        return mine;
    }
}

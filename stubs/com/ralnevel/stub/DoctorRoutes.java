// Stand-in for the app's server, written for the tests and the start command: Doctor routes.
package com.ralnevel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Recommended doctors (paged, filtered by state and disease), the state list, a patient's diseases
 * and doctor search, over the doctors of stubs/data/doctor.json.
 */
final class DoctorRoutes {
    private DoctorRoutes() {}

    /** Rows of one page of recommended doctors. */
    static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("doctor");
        JsonObject states = seed.has("states") ? seed.getAsJsonObject("states") : new JsonObject();
        JsonArray doctors = seed.has("doctors") ? seed.getAsJsonArray("doctors") : new JsonArray();
        JsonObject patientSeed = seed.has("patientDiseases") ? seed.getAsJsonObject("patientDiseases") : new JsonObject();

        // One page of the doctors in state (when given) treating disease_name (when given):
        // {doctors: [...], hospital: [{id, name}] of those doctors}.
        s.get("/api/recommend", r -> {
            if (StubServer.requireSession(r) == null) return;
            if (r.param("id", "").isEmpty()) { r.fail(1, "病人不存在"); return; }
            int page = Math.max(1, r.intParam("page", 1));
            String state = r.param("state", "");
            String disease = r.param("disease_name", "");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : doctors) {
                JsonObject d = e.getAsJsonObject();
                if (!state.isEmpty() && !state.equals(d.get("stateId").getAsString())) continue;
                if (!disease.isEmpty() && !names(d.getAsJsonArray("diseases")).contains(disease)) continue;
                hits.add(d);
            }
            JsonArray rows = new JsonArray();
            JsonArray hospitals = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(hits.size(), page * PAGE_SIZE); i++) {
                JsonObject d = hits.get(i);
                rows.add(shown(d));
                if (seen.add(d.get("hospitalId").getAsString())) {
                    JsonObject hp = new JsonObject();
                    hp.add("id", d.get("hospitalId"));
                    hp.add("name", d.get("hospitalName"));
                    hospitals.add(hp);
                }
            }
            JsonObject o = new JsonObject();
            o.add("doctors", rows);
            o.add("hospital", hospitals);
            r.ok(o);
        });

        // {stateList: {"id": "name"}}
        s.get("/api/citylist", r -> {
            if (StubServer.requireSession(r) == null) return;
            JsonObject o = new JsonObject();
            o.add("stateList", states.deepCopy());
            r.ok(o);
        });

        // The patient's diseases as the disease routes keep them (session.data "patientDiseases"),
        // else as seeded here for a patient not yet edited: [{id, name, ...}].
        s.get("/api/patient_disease", r -> {
            Session doctor = StubServer.requireSession(r);
            if (doctor == null) return;
            String id = r.param("id", "");
            if (id.isEmpty()) { r.fail(1, "病人不存在"); return; }
            JsonObject kept = doctor.data.has("patientDiseases") ? doctor.data.getAsJsonObject("patientDiseases") : new JsonObject();
            JsonObject from = kept.has(id) ? kept : patientSeed;
            r.ok(from.has(id) ? from.getAsJsonArray(id).deepCopy() : new JsonArray());
        });

        // Doctors by name (islike=1: the name contains the words, else the same name).
        s.get("/api/doSearchDoctor", r -> {
            if (StubServer.requireSession(r) == null) return;
            String name = r.param("name", "").trim();
            boolean like = "1".equals(r.param("islike"));
            JsonArray out = new JsonArray();
            for (JsonElement e : doctors) {
                JsonObject d = e.getAsJsonObject();
                String n = d.get("name").getAsString();
                if (like ? n.contains(name) : n.equals(name)) out.add(shown(d));
            }
            r.ok(out);
        });
    }

    private static Set<String> names(JsonArray list) {
        Set<String> out = new LinkedHashSet<>();
        if (list != null) for (JsonElement e : list) out.add(e.getAsString());
        return out;
    }

    /** A doctor as the app reads it: {id, name, mTitle, hpDeptName, hospitalName, imageUrl}. */
    private static JsonObject shown(JsonObject d) {
        JsonObject o = d.deepCopy();
        o.remove("stateId");
        o.remove("hospitalId");
        o.remove("diseases");
        return o;
    }
}

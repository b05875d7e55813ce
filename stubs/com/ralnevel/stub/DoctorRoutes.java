// Stand-in for the app's server, written for the tests and the start command: Doctor routes.
package com.ralnevel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.ralnevel.stub.StubServer.signedIn;

/**
 * Recommended doctors (paged, filtered by state and disease), the state list, a patient's diseases
 * and doctor search, over the doctors of stubs/data/doctor.json.
 */
final class DoctorRoutes {
    private DoctorRoutes() {}

    static void register(StubServer s) {
        JsonObject seed = StubServer.seed("doctor");
        JsonObject states = seed.getAsJsonObject("states");
        JsonArray doctors = seed.getAsJsonArray("doctors");

        // One page of the doctors in state (when given) treating disease_name (when given):
        // {doctors: [...], hospital: [{id, name}] of those doctors}.
        s.get("/api/recommend", signedIn((r, doctor) -> {
            if (r.param("id", "").isEmpty()) { r.fail(1, "病人不存在"); return; }
            String state = r.param("state", "");
            String disease = r.param("disease_name", "");
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : doctors) {
                JsonObject d = e.getAsJsonObject();
                if (!state.isEmpty() && !state.equals(d.get("stateId").getAsString())) continue;
                if (!disease.isEmpty() && !d.getAsJsonArray("diseases").contains(new JsonPrimitive(disease))) continue;
                hits.add(d);
            }
            JsonArray rows = new JsonArray();
            JsonArray hospitals = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject d : r.page(hits)) {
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
        }));

        // {stateList: {"id": "name"}}
        s.get("/api/citylist", signedIn((r, doctor) -> {
            JsonObject o = new JsonObject();
            o.add("stateList", states.deepCopy());
            r.ok(o);
        }));

        // The patient's diseases as the disease routes keep them (session.data "patientDiseases"): [{id, name, ...}].
        s.get("/api/patient_disease", signedIn((r, doctor) -> {
            String id = r.param("id", "");
            if (id.isEmpty()) { r.fail(1, "病人不存在"); return; }
            JsonObject kept = doctor.data.has("patientDiseases") ? doctor.data.getAsJsonObject("patientDiseases") : new JsonObject();
            r.ok(kept.has(id) ? kept.getAsJsonArray(id).deepCopy() : new JsonArray());
        }));

        // Doctors whose name contains the words.
        s.get("/api/doSearchDoctor", signedIn((r, doctor) -> {
            String name = r.param("name", "").trim();
            JsonArray out = new JsonArray();
            for (JsonElement e : doctors) {
                JsonObject d = e.getAsJsonObject();
                if (d.get("name").getAsString().contains(name)) out.add(shown(d));
            }
            r.ok(out);
        }));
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

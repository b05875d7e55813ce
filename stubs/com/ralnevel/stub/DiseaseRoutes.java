// Stand-in for the app's server, written for the tests and the start command: Disease routes.
package com.ralnevel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.ralnevel.stub.StubServer.signedIn;

/**
 * Departments and their diseases (stubs/data/disease.json), disease search, and the diseases of a
 * patient, kept per doctor in session.data "patientDiseases" (seeded from disease.json "doctors"):
 * patient id -> [{id, name, subCatName, disease_detail}] (DoctorRoutes reads them for patient_disease).
 */
final class DiseaseRoutes {
    private DiseaseRoutes() {}

    static void register(StubServer s) {
        JsonArray departments = StubServer.seed("disease").getAsJsonArray("departments");

        // First-level departments: [{id, name, diseaseName: [{id, name}]}].
        s.get("/api/doCategoryToSub", signedIn((r, d) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : departments) {
                JsonObject dept = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("id", dept.get("id"));
                o.add("name", dept.get("name"));
                JsonArray names = new JsonArray();
                for (JsonObject disease : diseases(dept)) names.add(nameEntity(disease));
                o.add("diseaseName", names);
                out.add(o);
            }
            r.ok(out);
        }));

        // Second-level groups of one department with their diseases: [{name, list: [{id, disease_name}]}].
        s.get("/api/doDiseaseByCatId", signedIn((r, d) -> {
            String id = r.param("categoryid", "");
            for (JsonElement e : departments) {
                JsonObject dept = e.getAsJsonObject();
                if (dept.get("id").getAsString().equals(id)) {
                    r.ok(dept.getAsJsonArray("groups").deepCopy());
                    return;
                }
            }
            r.fail(1, "科室不存在");
        }));

        // Diseases whose name contains the words: [{id, name}].
        s.get("/api/doSearchDisease", signedIn((r, d) -> {
            String name = r.param("name", "").trim();
            JsonArray out = new JsonArray();
            if (!name.isEmpty()) {
                for (JsonElement e : departments) {
                    for (JsonObject disease : diseases(e.getAsJsonObject())) {
                        String n = disease.get("disease_name").getAsString();
                        if (n.contains(name)) out.add(nameEntity(disease));
                    }
                }
            }
            r.ok(out);
        }));

        // The diseases of a patient (names joined by ","), with the description; replaces the earlier ones.
        s.post("/api/doSavePatientDisease", signedIn((r, doctor) -> {
            String patientId = r.param("id", "");
            String detail = r.param("disease_detail", "").trim();
            JsonArray list = new JsonArray();
            for (String name : r.param("disease_name", "").split(",")) {
                if (!name.trim().isEmpty()) list.add(patientDisease(departments, name.trim(), detail));
            }
            if (patientId.isEmpty()) { r.fail(1, "病人不存在"); return; }
            if (list.size() == 0) { r.fail(1, "请添加疾病"); return; }
            if (list.size() > 3) { r.fail(1, "最多只可选择3个疾病"); return; }
            if (detail.length() < 10 || detail.length() > 300) { r.fail(1, "疾病描述须为10-300个字"); return; }
            if (!doctor.data.has("patientDiseases")) doctor.data.add("patientDiseases", new JsonObject());
            doctor.data.getAsJsonObject("patientDiseases").add(patientId, list);
            JsonObject o = new JsonObject();
            o.addProperty("id", patientId);
            r.ok(o);
        }));
    }

    /** The diseases of all groups of a department. */
    private static List<JsonObject> diseases(JsonObject dept) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : dept.getAsJsonArray("groups"))
            for (JsonElement d : g.getAsJsonObject().getAsJsonArray("list")) out.add(d.getAsJsonObject());
        return out;
    }

    private static JsonObject nameEntity(JsonObject disease) {
        JsonObject o = new JsonObject();
        o.add("id", disease.get("id"));
        o.add("name", disease.get("disease_name"));
        return o;
    }

    /** {id, name, subCatName, disease_detail}: id and group of a known disease, id "0" for a typed name. */
    private static JsonObject patientDisease(JsonArray departments, String name, String detail) {
        JsonObject o = new JsonObject();
        o.addProperty("id", "0");
        o.addProperty("name", name);
        for (JsonElement e : departments)
            for (JsonElement g : e.getAsJsonObject().getAsJsonArray("groups"))
                for (JsonElement d : g.getAsJsonObject().getAsJsonArray("list"))
                    if (d.getAsJsonObject().get("disease_name").getAsString().equals(name)) {
                        o.add("id", d.getAsJsonObject().get("id"));
                        o.add("subCatName", g.getAsJsonObject().get("name"));
                    }
        if (!o.has("subCatName")) o.addProperty("subCatName", "");
        o.addProperty("disease_detail", detail);
        return o;
    }
}

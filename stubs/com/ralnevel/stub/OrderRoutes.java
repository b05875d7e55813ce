// Stand-in for the app's server, written for the tests and the start command: Order routes.
package com.ralnevel.stub;

import com.dorlator.framework.config.SystemConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.ralnevel.stub.StubServer.signedIn;

/**
 * Bookings and patients of the signed-in doctor (searched by name), and the doctor's questionnaire:
 * the referral section ("zz") and the consultation section ("hz"), saved, declined and viewed.
 * State lives in the doctor's data under "order", seeded from stubs/data/order.json "doctors".
 */
final class OrderRoutes {
    private OrderRoutes() {}

    /** The codes of the bed preparation time and their words, as the screens show them. */
    private static final Map<String, String> PREP_DAYS = Map.of("3d", "三天内", "1w", "一周内", "2w", "两周内", "3w", "三周内");
    private static final List<String> TRAVEL = Arrays.asList("train3h", "train5h", "plane2h", "plane3h", "none");
    private static final List<String> WEEK = Arrays.asList("1", "2", "3", "4", "5", "6", "7");

    static void register(StubServer s) {
        s.get("/api/doSearchBooking", signedIn((r, d) -> {
            JsonObject o = new JsonObject();
            o.add("bookingList", search(area(d).getAsJsonArray("bookings"), r.param("name", ""), "booking/", "patientName", "refNo"));
            r.ok(o);
        }));
        s.get("/api/doSerachPatients", signedIn((r, d) -> {
            JsonObject o = new JsonObject();
            o.add("patientList", search(area(d).getAsJsonArray("patients"), r.param("name", ""), "patient/", "name"));
            r.ok(o);
        }));

        // The pages of the rows' actionUrl: the booking (patient, number, state) and the patient
        // (name and the diseases recorded for them).
        s.get("/static/booking/*", signedIn((r, d) -> {
            JsonObject b = CardRoutes.find(area(d).getAsJsonArray("bookings"), r.tail);
            if (b == null) { r.notFound(); return; }
            r.page("预约详情", "<p>患者：" + Req.esc(b.get("patientName").getAsString()) + "</p><p>预约单号："
                    + Req.esc(b.get("refNo").getAsString()) + "</p><p>状态：" + Req.esc(b.get("status").getAsString()) + "</p>");
        }));
        s.get("/static/patient/*", signedIn((r, d) -> {
            JsonObject p = CardRoutes.find(area(d).getAsJsonArray("patients"), r.tail);
            if (p == null) { r.notFound(); return; }
            StringBuilder diseases = new StringBuilder();
            JsonObject recorded = d.data.has("patientDiseases") ? d.data.getAsJsonObject("patientDiseases") : new JsonObject();
            if (recorded.has(r.tail)) {
                for (JsonElement e : recorded.getAsJsonArray(r.tail)) diseases.append("<li>").append(Req.esc(e.getAsJsonObject().get("name").getAsString())).append("</li>");
            }
            r.page("患者详情", "<p>姓名：" + Req.esc(p.get("name").getAsString()) + "</p><p>疾病：</p><ul>"
                    + (diseases.length() == 0 ? "<li>暂无</li>" : diseases) + "</ul>");
        }));

        s.get("/api/doctordr", signedIn((r, d) -> {
            JsonObject o = new JsonObject();
            o.add("userDoctorZz", zzView(area(d)));
            o.add("userDoctorHz", area(d).getAsJsonObject("hz").deepCopy());
            r.ok(o);
        }));
        s.get("/api/doctorzzview", signedIn((r, d) -> {
            JsonObject o = new JsonObject();
            o.add("userDoctorZz", zzView(area(d)));
            r.ok(o);
        }));
        s.get("/api/doctorhzview", signedIn((r, d) -> {
            JsonObject o = new JsonObject();
            o.add("userDoctorHz", area(d).getAsJsonObject("hz").deepCopy());
            r.ok(o);
        }));

        s.post("/api/savedoctorzz", signedIn((r, d) -> {
            String preferred = r.param("preferred_patient", "").trim();
            String prep = r.param("prep_days", "");
            Integer fee = number(r.param("fee"));
            if (preferred.isEmpty()) { r.fail(1, "请填写对转诊病例的要求"); return; }
            if (fee == null || fee < 0) { r.fail(1, "转诊费不正确"); return; }
            if (!PREP_DAYS.containsKey(prep)) { r.fail(1, "最快安排床位时间不正确"); return; }
            JsonObject zz = new JsonObject();
            zz.addProperty("is_join", "1");
            zz.addProperty("fee", String.valueOf(fee));
            zz.addProperty("prep_days", prep);
            zz.addProperty("preferredPatient", preferred);
            area(d).add("zz", zz);
            r.ok(null);
        }));
        s.post("/api/savedoctorhz", signedIn((r, d) -> {
            Integer surgeries = number(r.param("min_no_surgery"));
            Integer feeMin = number(r.param("fee_min")), feeMax = number(r.param("fee_max"));
            List<String> travel = r.params("travel_duration"), week = r.params("week_days");
            String patients = r.param("patients_prefer", "").trim();
            String freq = r.param("freq_destination", "").trim();
            String destination = r.param("destination_req", "").trim();
            if (surgeries == null || surgeries < 1) { r.fail(1, "手术台数要求不正确"); return; }
            if (feeMin == null || feeMax == null || feeMin < 0 || feeMax <= feeMin) { r.fail(1, "最高额必须大于最低额"); return; }
            if (travel.isEmpty() || !TRAVEL.containsAll(travel)) { r.fail(1, "时间成本要求不正确"); return; }
            if (week.isEmpty() || !WEEK.containsAll(week)) { r.fail(1, "方便会诊的时间不正确"); return; }
            if (patients.isEmpty() || freq.isEmpty() || destination.isEmpty()) { r.fail(1, "请填写完整的会诊要求"); return; }
            JsonObject hz = new JsonObject();
            hz.addProperty("is_join", "1");
            hz.addProperty("min_no_surgery", String.valueOf(surgeries));
            hz.add("travel_duration", inOrder(TRAVEL, travel));
            hz.add("week_days", inOrder(WEEK, week));
            hz.addProperty("fee_min", String.valueOf(feeMin));
            hz.addProperty("fee_max", String.valueOf(feeMax));
            hz.addProperty("patients_prefer", patients);
            hz.addProperty("freq_destination", freq);
            hz.addProperty("destination_req", destination);
            area(d).add("hz", hz);
            r.ok(null);
        }));
        s.post("/api/notjoinzz", signedIn((r, d) -> decline(r, d, "zz")));
        s.post("/api/notjoinhz", signedIn((r, d) -> decline(r, d, "hz")));
    }

    /** The doctor's order data, with empty lists and undecided sections where the seed has none. */
    private static JsonObject area(Session d) {
        JsonObject o = d.data.has("order") ? d.data.getAsJsonObject("order") : new JsonObject();
        d.data.add("order", o);
        if (!o.has("bookings")) o.add("bookings", new JsonArray());
        if (!o.has("patients")) o.add("patients", new JsonArray());
        if (!o.has("zz")) o.add("zz", new JsonObject());
        if (!o.has("hz")) o.add("hz", new JsonObject());
        return o;
    }

    /** Rows whose fields contain the keyword (any row for an empty one), each with its page's address. */
    private static JsonArray search(JsonArray rows, String keyword, String page, String... fields) {
        String k = keyword.trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            boolean hit = k.isEmpty();
            for (String f : fields) hit |= row.has(f) && row.get(f).getAsString().toLowerCase().contains(k);
            if (!hit) continue;
            JsonObject copy = row.deepCopy();
            copy.addProperty("actionUrl", SystemConfig.staticDomain + page + row.get("id").getAsString());
            out.add(copy);
        }
        return out;
    }

    /** The referral section with the preparation time in words. */
    private static JsonObject zzView(JsonObject area) {
        JsonObject zz = area.getAsJsonObject("zz").deepCopy();
        if (zz.has("prep_days")) zz.addProperty("prep_days", PREP_DAYS.getOrDefault(zz.get("prep_days").getAsString(), ""));
        return zz;
    }

    private static void decline(Req r, Session d, String section) {
        area(d).getAsJsonObject(section).addProperty("is_join", "0");
        r.ok(null);
    }

    private static Integer number(String value) {
        try {
            return Integer.valueOf(value.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonArray inOrder(List<String> order, List<String> values) {
        JsonArray out = new JsonArray();
        for (String v : order) if (values.contains(v)) out.add(v);
        return out;
    }
}

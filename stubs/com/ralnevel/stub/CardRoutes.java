// Stand-in for the app's server, written for the tests and the start command: Card routes.
package com.ralnevel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.List;

/**
 * Province/city local data (stubs/data/card.json "localData"), card save / info / update /
 * delete, the card photo record and the upload token. The doctor's cards are session.data "cards"
 * (shared with AccountRoutes, which lists them): [{id, bank, cardNo, name, is_active, stateId,
 * stateName, cityId, cityName, subbranch, isDefault}], all values text, the default card first.
 * Card photo records go to session.data "card" "cardPics".
 */
final class CardRoutes {
    private CardRoutes() {}

    /** is_active of a card entered or changed by the doctor: waiting for review. */
    static final String UNDER_REVIEW = "4";

    static void register(StubServer s) {
        final JsonObject localData = StubServer.seed("card").getAsJsonObject("localData");

        s.get("/api/doLocalData", r -> r.ok(localData.deepCopy()));

        s.get("/api/uploadtoken", r -> {
            Session d = StubServer.requireSession(r);
            if (d == null) return;
            JsonObject o = new JsonObject();
            o.addProperty("uptoken", StubServer.newUploadToken());
            r.ok(o);
        });

        // file[file] is a JSON text of the uploaded picture: {file_size, file_ext, file_name,
        // file_url, remote_domain, remote_file_key, cert_type}; the key must be in the storage.
        s.post("/api/doSaveCardPic", r -> {
            Session d = StubServer.requireSession(r);
            if (d == null) return;
            JsonObject file;
            try {
                file = JsonParser.parseString(r.param("file", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                r.fail(1, "照片信息有误");
                return;
            }
            String key = text(file, "remote_file_key");
            if (key.isEmpty() || !StubServer.stored(key)) { r.fail(1, "照片尚未上传"); return; }
            JsonArray pics = cardData(d).getAsJsonArray("cardPics");
            file.addProperty("id", String.valueOf(pics.size() + 1));
            pics.add(file);
            JsonObject o = new JsonObject();
            o.addProperty("id", file.get("id").getAsString());
            r.ok(o);
        });

        // card[...]: card_no, state_id, city_id, bank, is_default, and from the card form name,
        // subbranch and (to change a card) id.
        s.post("/api/doSaveBankcard", r -> {
            Session d = StubServer.requireSession(r);
            if (d == null) return;
            JsonArray cards = cards(d);
            String id = r.param("id", "");
            JsonObject card;
            if (id.isEmpty()) {
                card = new JsonObject();
                card.addProperty("id", nextId(cards));
            } else {
                card = find(cards, id);
                if (card == null) { r.fail(1, "银行卡不存在"); return; }
            }
            if (!fill(r, card)) return;
            card.addProperty("name", r.param("name", d.name));
            card.addProperty("subbranch", r.param("subbranch", card.has("subbranch") ? text(card, "subbranch") : ""));
            card.addProperty("isDefault", "1".equals(r.param("is_default")) ? "1" : "0");
            if (id.isEmpty()) cards.add(card);
            if ("1".equals(text(card, "isDefault"))) makeDefault(cards, card);
            JsonObject o = new JsonObject();
            o.addProperty("id", text(card, "id"));
            r.ok(o);
        });

        // account_info[...]: card_no, state_id, city_id, bank for the doctor's default card.
        s.post("/api/doBankUpdate", r -> {
            Session d = StubServer.requireSession(r);
            if (d == null) return;
            JsonArray cards = cards(d);
            JsonObject card = null;
            for (JsonElement e : cards)
                if (card == null || "1".equals(text(e.getAsJsonObject(), "isDefault"))) card = e.getAsJsonObject();
            if (card == null) { r.fail(1, "尚未绑定银行卡"); return; }
            if (!fill(r, card)) return;
            JsonObject o = new JsonObject();
            o.addProperty("id", text(card, "id"));
            r.ok(o);
        });

        s.get("/api/doBankCardInfo/*", r -> {
            Session d = StubServer.requireSession(r);
            if (d == null) return;
            JsonObject card = find(cards(d), r.tail);
            if (card == null) { r.fail(1, "银行卡不存在"); return; }
            JsonObject o = new JsonObject();
            for (String f : new String[] {"id", "bank", "cardNo", "name", "isDefault", "is_active", "stateName",
                    "stateId", "cityName", "cityId", "subbranch"})
                o.addProperty(f, text(card, f));
            JsonObject results = new JsonObject();
            results.add("card", o);
            r.ok(results);
        });

        s.get("/api/doBankDelete/*", r -> {
            Session d = StubServer.requireSession(r);
            if (d == null) return;
            delete(r, d, List.of(r.tail));
        });

        // card[card_ids]: one id or a comma list.
        s.post("/api/doBankDelete", r -> {
            Session d = StubServer.requireSession(r);
            if (d == null) return;
            delete(r, d, r.params("card_ids"));
        });
    }

    /**
     * Checks and sets card number, bank, province and city (is_active back to review); answers
     * the refusal and returns false when one is wrong.
     */
    private static boolean fill(Req r, JsonObject card) {
        String cardNo = r.param("card_no", "").trim();
        String bank = r.param("bank", "").trim();
        if (!cardNo.matches("\\d{15,22}")) { r.fail(1, "银行卡号须为15到22位数字"); return false; }
        if (bank.isEmpty()) { r.fail(1, "请填写开户银行"); return false; }
        JsonObject state = null, city = null;
        for (JsonElement p : StubServer.seed("card").getAsJsonObject("localData").getAsJsonArray("city")) {
            if (!p.getAsJsonObject().get("id").getAsString().equals(r.param("state_id", ""))) continue;
            state = p.getAsJsonObject();
            for (JsonElement c : state.getAsJsonArray("subCity"))
                if (c.getAsJsonObject().get("id").getAsString().equals(r.param("city_id", ""))) city = c.getAsJsonObject();
        }
        if (state == null || city == null) { r.fail(1, "请选择开户行所在的省市"); return false; }
        card.addProperty("cardNo", cardNo);
        card.addProperty("bank", bank);
        card.addProperty("stateId", state.get("id").getAsString());
        card.addProperty("stateName", state.get("state").getAsString());
        card.addProperty("cityId", city.get("id").getAsString());
        card.addProperty("cityName", city.get("city").getAsString());
        card.addProperty("is_active", UNDER_REVIEW);
        return true;
    }

    private static void delete(Req r, Session d, List<String> ids) {
        int removed = 0;
        for (Iterator<JsonElement> it = cards(d).iterator(); it.hasNext(); ) {
            if (ids.contains(text(it.next().getAsJsonObject(), "id"))) {
                it.remove();
                removed++;
            }
        }
        if (removed == 0) { r.fail(1, "银行卡不存在"); return; }
        JsonObject o = new JsonObject();
        o.addProperty("deleted", removed);
        r.ok(o);
    }

    /** The default card goes first; the others stop being default. */
    private static void makeDefault(JsonArray cards, JsonObject card) {
        for (JsonElement e : cards) e.getAsJsonObject().addProperty("isDefault", e == card ? "1" : "0");
        List<JsonElement> list = cards.asList();
        list.removeIf(e -> e == card);
        list.add(0, card);
    }

    static JsonArray cards(Session d) {
        if (!d.data.has("cards") || !d.data.get("cards").isJsonArray()) d.data.add("cards", new JsonArray());
        return d.data.getAsJsonArray("cards");
    }

    private static JsonObject cardData(Session d) {
        if (!d.data.has("card") || !d.data.get("card").isJsonObject()) d.data.add("card", new JsonObject());
        JsonObject card = d.data.getAsJsonObject("card");
        if (!card.has("cardPics")) card.add("cardPics", new JsonArray());
        return card;
    }

    private static JsonObject find(JsonArray cards, String id) {
        for (JsonElement e : cards) if (text(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static String nextId(JsonArray cards) {
        int max = 0;
        for (JsonElement e : cards) {
            try { max = Math.max(max, Integer.parseInt(text(e.getAsJsonObject(), "id"))); } catch (NumberFormatException ignored) { }
        }
        return String.valueOf(max + 1);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}

// Stand-in for the app's server, written for the tests and the start command: Card routes.
package com.ralnevel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import static com.ralnevel.stub.StubServer.signedIn;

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
    /** The provinces ("city") and their cities ("subCity"), as the app's pickers show them. */
    private static final JsonObject LOCAL_DATA = StubServer.seed("card").getAsJsonObject("localData");

    static void register(StubServer s) {
        s.get("/api/doLocalData", r -> r.ok(LOCAL_DATA.deepCopy()));

        s.get("/api/uploadtoken", signedIn((r, d) -> {
            JsonObject o = new JsonObject();
            o.addProperty("uptoken", StubServer.newUploadToken());
            r.ok(o);
        }));

        // file[file] is a JSON text of the uploaded picture: {file_size, file_ext, file_name,
        // file_url, remote_domain, remote_file_key, cert_type}; the key must be in the storage.
        s.post("/api/doSaveCardPic", signedIn((r, d) -> {
            JsonObject file;
            try {
                file = JsonParser.parseString(r.param("file", "")).getAsJsonObject();
            } catch (RuntimeException e) {
                r.fail(1, "照片信息有误");
                return;
            }
            String key = text(file, "remote_file_key");
            if (key.isEmpty() || !StubServer.stored(key)) { r.fail(1, "照片尚未上传"); return; }
            JsonArray pics = cardPics(d);
            file.addProperty("id", String.valueOf(pics.size() + 1));
            pics.add(file);
            JsonObject o = new JsonObject();
            o.addProperty("id", file.get("id").getAsString());
            r.ok(o);
        }));

        // card[...]: card_no, state_id, city_id, bank, is_default, and from the card form name,
        // subbranch and (to change a card) id.
        s.post("/api/doSaveBankcard", signedIn((r, d) -> {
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
            card.addProperty("subbranch", r.param("subbranch", text(card, "subbranch")));
            card.addProperty("isDefault", "1".equals(r.param("is_default")) ? "1" : "0");
            if (id.isEmpty()) cards.add(card);
            if ("1".equals(text(card, "isDefault"))) makeDefault(cards, card);
            JsonObject o = new JsonObject();
            o.addProperty("id", text(card, "id"));
            r.ok(o);
        }));

        // account_info[...]: card_no, state_id, city_id, bank for the doctor's default card.
        s.post("/api/doBankUpdate", signedIn((r, d) -> {
            JsonObject card = defaultCard(d);
            if (card == null) { r.fail(1, "尚未绑定银行卡"); return; }
            if (!fill(r, card)) return;
            JsonObject o = new JsonObject();
            o.addProperty("id", text(card, "id"));
            r.ok(o);
        }));

        s.get("/api/doBankCardInfo/*", signedIn((r, d) -> {
            JsonObject card = find(cards(d), r.tail);
            if (card == null) { r.fail(1, "银行卡不存在"); return; }
            JsonObject o = new JsonObject();
            for (String f : new String[] {"id", "bank", "cardNo", "name", "isDefault", "is_active", "stateName",
                    "stateId", "cityName", "cityId", "subbranch"})
                o.addProperty(f, text(card, f));
            JsonObject results = new JsonObject();
            results.add("card", o);
            r.ok(results);
        }));

        s.get("/api/doBankDelete/*", signedIn((r, d) -> {
            JsonObject card = find(cards(d), r.tail);
            if (card == null) { r.fail(1, "银行卡不存在"); return; }
            cards(d).remove(card);
            r.ok(new JsonObject());
        }));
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
        for (JsonElement p : LOCAL_DATA.getAsJsonArray("city")) {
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

    /** The default card goes first; the others stop being default. */
    private static void makeDefault(JsonArray cards, JsonObject card) {
        for (JsonElement e : cards) e.getAsJsonObject().addProperty("isDefault", e == card ? "1" : "0");
        List<JsonElement> list = cards.asList();
        list.removeIf(e -> e == card);
        list.add(0, card);
    }

    static JsonArray cards(Session d) {
        if (!d.data.has("cards")) d.data.add("cards", new JsonArray());
        return d.data.getAsJsonArray("cards");
    }

    /** The card the account pays out to and doBankUpdate changes: the default, kept first; null without cards. */
    static JsonObject defaultCard(Session d) {
        JsonArray cards = cards(d);
        return cards.size() == 0 ? null : cards.get(0).getAsJsonObject();
    }

    private static JsonArray cardPics(Session d) {
        if (!d.data.has("card")) d.data.add("card", new JsonObject());
        JsonObject card = d.data.getAsJsonObject("card");
        if (!card.has("cardPics")) card.add("cardPics", new JsonArray());
        return card.getAsJsonArray("cardPics");
    }

    /** The row of rows (cards, bookings, patients) with this id, or null. */
    static JsonObject find(JsonArray cards, String id) {
        for (JsonElement e : cards) if (text(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    private static String nextId(JsonArray cards) {
        int max = 0;
        for (JsonElement e : cards) max = Math.max(max, Integer.parseInt(text(e.getAsJsonObject(), "id")));
        return String.valueOf(max + 1);
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }
}

// Stand-in for the app's server, written for the tests and the start command: Account routes.
package com.ralnevel.stub;

import com.dorlator.framework.config.SystemConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import static com.ralnevel.stub.StubServer.signedIn;

/**
 * Trade key, SMS codes, account figures, records, withdraw and the card list, per doctor (seeded
 * from stubs/data/account.json "doctors" by mobile):
 * session.data "account": {date_update, is_first ("0" while an old card waits to be deleted),
 * records: [{type "income"|"withdraw", title, money, date, status}], newest first};
 * session.data "cards": [{id, bank, cardNo, name, is_active, stateId, stateName, cityId, cityName,
 * subbranch, isDefault}], shared with CardRoutes. Total is the sum of the incomes, withdraw the sum
 * of the withdrawals, balance the difference.
 */
final class AccountRoutes {
    private AccountRoutes() {}

    /** errorCode of a withdraw to a card whose review failed (is_active "3"). */
    static final int CARD_REVIEW_FAILED = 175004;

    static void register(StubServer s) {
        // ---- trade key: check, SMS code, set

        s.post("/api/doBankVerifyKey", signedIn((r, d) -> {
            if (d.tradeKey == null) { r.fail(1, "请先设置交易密码"); return; }
            if (!d.tradeKey.equals(r.param("userkey"))) { r.fail(1, "交易密码错误"); return; }
            r.ok(new JsonObject());
        }));

        // The code goes to the server's log (StubServer.sendSms); the request carries no token.
        s.post("/api/smsverifycode", r -> {
            String mobile = r.param("mobile", "");
            if (StubServer.doctor(mobile) == null) { r.fail(1, "该手机号未注册"); return; }
            StubServer.sendSms(mobile);
            r.ok(new JsonObject());
        });

        // A right code allows one doBankSetkey.
        s.post("/api/doBankVerifyCode", signedIn((r, d) -> {
            String sent = StubServer.lastSms(d.mobile);
            if (sent == null || !sent.equals(r.param("code", "").trim())) { r.fail(1, "验证码错误"); return; }
            account(d).addProperty("keyResetAllowed", true);
            r.ok(new JsonObject());
        }));

        s.post("/api/doBankSetkey", signedIn((r, d) -> {
            JsonObject account = account(d);
            if (!account.has("keyResetAllowed")) { r.fail(1, "请先验证手机验证码"); return; }
            String key = r.param("userkey", "");
            if (!key.matches("\\d{6}")) { r.fail(1, "交易密码须为6位数字"); return; }
            d.tradeKey = key;
            account.remove("keyResetAllowed");
            r.ok(new JsonObject());
        }));

        // ---- figures, old card, records

        // AccountBean: {total, withdraw, balance, date_update, is_first, cardbind, is_active, card_no, card_name}
        s.get("/api/doMyAccount", signedIn((r, d) -> {
            JsonObject account = account(d);
            JsonObject o = new JsonObject();
            o.addProperty("total", money(sum(d, "income")));
            o.addProperty("withdraw", money(sum(d, "withdraw")));
            o.addProperty("balance", money(balance(d)));
            o.add("date_update", account.get("date_update"));
            o.add("is_first", account.get("is_first"));
            JsonObject card = CardRoutes.defaultCard(d);
            o.addProperty("cardbind", card == null ? 0 : 1);
            if (card != null) {
                o.add("is_active", card.get("is_active"));
                o.add("card_no", card.get("cardNo"));
                o.add("card_name", card.get("bank"));
            }
            r.ok(o);
        }));

        // The card entered before the account change (is_first "0") is deleted once; the doctor
        // then enters a card again.
        s.post("/api/doDelete_old_card", signedIn((r, d) -> {
            JsonObject account = account(d);
            if (!account.has("is_first") || !"0".equals(account.get("is_first").getAsString())) {
                r.fail(1, "没有需要删除的旧银行卡");
                return;
            }
            d.data.add("cards", new JsonArray());
            account.addProperty("is_first", "1");
            r.ok(new JsonObject());
        }));

        s.get("/api/doAccountDetailTotal", signedIn((r, d) -> {
            r.ok(records(d).deepCopy());
        }));

        s.get("/api/doAccountDetailWithdraw", signedIn((r, d) -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : records(d))
                if ("withdraw".equals(e.getAsJsonObject().get("type").getAsString())) out.add(e.deepCopy());
            r.ok(out);
        }));

        // ---- withdraw

        // AccountTransferBean: {bankinfo, enable_money}
        s.get("/api/doWithdrawDetail", signedIn((r, d) -> {
            JsonObject card = CardRoutes.defaultCard(d);
            if (card == null) { r.fail(1, "请先添加银行卡"); return; }
            JsonObject o = new JsonObject();
            o.addProperty("bankinfo", bankinfo(card));
            o.addProperty("enable_money", money(balance(d)));
            r.ok(o);
        }));

        s.post("/api/doWithdraw", signedIn((r, d) -> {
            JsonObject card = CardRoutes.defaultCard(d);
            if (card == null) { r.fail(1, "请先添加银行卡"); return; }
            String active = card.get("is_active").getAsString();
            if ("3".equals(active)) { r.fail(CARD_REVIEW_FAILED, "银行卡审核未通过"); return; }
            if (!"2".equals(active)) { r.fail(1, "银行卡暂不能提现"); return; }
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.param("money", "").trim());
            } catch (NumberFormatException e) {
                r.fail(1, "提现金额有误");
                return;
            }
            if (amount.signum() <= 0) { r.fail(1, "提现金额必须大于0元"); return; }
            if (amount.compareTo(balance(d)) > 0) { r.fail(1, "不能超过可提现总数"); return; }
            JsonObject record = new JsonObject();
            record.addProperty("type", "withdraw");
            record.addProperty("title", "提现至" + bankinfo(card));
            record.addProperty("money", money(amount));
            record.addProperty("date", LocalDate.now().toString());
            record.addProperty("status", "处理中");
            records(d).asList().add(0, record);
            r.ok(new JsonObject());
        }));

        // ---- card list: {cards: [CardsBean]}

        s.get("/api/doBankCardList", signedIn((r, d) -> {
            JsonObject o = new JsonObject();
            o.add("cards", CardRoutes.cards(d).deepCopy());
            r.ok(o);
        }));

        // ---- the account's web pages (BindCardWebViewActivity): figures, cards, the pages its back
        // key routes on, and a button that calls the page's MYJsBridge object.

        s.get("/static/mobiledoctor/userbank/*", signedIn((r, d) -> {
            StringBuilder body = new StringBuilder("<p>总收入：" + money(sum(d, "income")) + "元</p><p>已提现："
                    + money(sum(d, "withdraw")) + "元</p><p>余额：" + money(balance(d)) + "元</p><p>银行卡：</p><ul>");
            for (JsonElement e : CardRoutes.cards(d)) {
                body.append("<li>").append(Req.esc(bankinfo(e.getAsJsonObject()))).append("</li>");
            }
            String pages = SystemConfig.staticDomain + "mobiledoctor/userbank/";
            body.append("</ul><p><a href=\"").append(pages).append("create/addBackBtn/1/bank/1\">添加银行卡</a></p><p><a href=\"")
                    .append(pages).append("cardList\">银行卡列表</a></p><p><a href=\"").append(pages)
                    .append("ViewInputKey\">输入交易密码</a></p><button onclick=\"MYJsBridge.toast('余额：")
                    .append(money(balance(d))).append("元')\">查看余额</button>");
            r.page("我的账户", body.toString());
        }));
    }

    private static JsonObject account(Session d) {
        if (!d.data.has("account")) d.data.add("account", new JsonObject());
        return d.data.getAsJsonObject("account");
    }

    private static JsonArray records(Session d) {
        JsonObject account = account(d);
        if (!account.has("records")) account.add("records", new JsonArray());
        return account.getAsJsonArray("records");
    }

    private static BigDecimal sum(Session d, String type) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : records(d)) {
            JsonObject o = e.getAsJsonObject();
            if (type.equals(o.get("type").getAsString())) total = total.add(new BigDecimal(o.get("money").getAsString()));
        }
        return total;
    }

    private static BigDecimal balance(Session d) {
        return sum(d, "income").subtract(sum(d, "withdraw"));
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.DOWN).toPlainString();
    }

    /** e.g. "招商银行(尾号5678)". */
    private static String bankinfo(JsonObject card) {
        String no = card.get("cardNo").getAsString();
        return card.get("bank").getAsString() + "(尾号" + no.substring(Math.max(0, no.length() - 4)) + ")";
    }
}

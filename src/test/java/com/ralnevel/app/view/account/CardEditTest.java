/*
 * Tests the card form AddModifyCardsActivity in add and modify mode, chosen by the cardOperation
 * extra, against a fresh server and a signed-in user. The add test fills the form one field at a
 * time so each validation message appears in its coded order, checks that back asks before leaving
 * and that a number the server refuses keeps the form, then reads the saved card from the server
 * data. The modify test posts a card with CardEntryTest.postCard, opens it from the card list,
 * changes the city and bank, confirms a back, and deletes it.
 */
package com.ralnevel.app.view.account;

import static com.ralnevel.app.TestSupport.text;
import static com.ralnevel.app.TestSupport.type;
import static com.ralnevel.app.view.account.CardEntryTest.cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add, modify and delete a card in AddModifyCardsActivity against the server's cards. */
@RunWith(RobolectricTestRunner.class)
public class CardEditTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
    }

    @Test
    public void addChecksInOrderPicksFromLocalDataAndSaves() {
        // In add mode the title is the add title and the delete option is hidden.
        AddModifyCardsActivity screen = open(new Intent().putExtra("cardOperation", "add"));
        assertEquals("添加银行卡", text(screen, R.id.lab_title));
        assertEquals(View.GONE, screen.findViewById(R.id.lab_option).getVisibility());

        // Each save names only the first missing or bad field, so filling one field moves the
        // message to the next check.
        saveExpecting(screen, "持卡人姓名不能为空");
        type(screen, R.id.et_name, "李四");
        saveExpecting(screen, "银行卡卡号不能为空");
        type(screen, R.id.et_card_no, "62170000111");
        // Eleven digits are refused as shorter than 15.
        saveExpecting(screen, "银行卡卡号必须至少15位");
        type(screen, R.id.et_card_no, "6217000011112222333");
        saveExpecting(screen, "省份不能为空");
        // Province and city are set only through the picker popup.
        pick(screen, R.id.tv_state, "浙江");
        saveExpecting(screen, "城市不能为空");
        pick(screen, R.id.tv_city, "宁波");
        saveExpecting(screen, "开户银行不能为空");
        type(screen, R.id.et_bank_name, "建设银行");
        saveExpecting(screen, "支行名称不能为空");
        type(screen, R.id.et_bank_name_branch, "宁波分行");
        ((CheckBox) screen.findViewById(R.id.cb_select)).setChecked(true);

        // back asks first; cancelling keeps the form
        screen.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.res).performClick();
        assertFalse(screen.isFinishing());

        // a number the server refuses keeps the form open
        type(screen, R.id.et_card_no, "62170000111122223333444");
        screen.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_card_no, "6217000011112222333");
        screen.findViewById(R.id.btn_save).performClick();
        // A good number saves, finishes the form and starts the card list.
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(BankcardListActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The checked default box makes the new card the first in the server data, with isDefault
        // 1.
        JsonObject card = cards().get(0).getAsJsonObject();
        assertEquals("6217000011112222333", card.get("cardNo").getAsString());
        assertEquals("李四", card.get("name").getAsString());
        assertEquals("宁波", card.get("cityName").getAsString());
        assertEquals("宁波分行", card.get("subbranch").getAsString());
        assertEquals("1", card.get("isDefault").getAsString());
    }

    @Test
    public void modifyLoadsTheCardSavesItAndDeleteRemovesIt() throws Exception {
        // The card is made directly on the server, not default, with state 19 and city 40, which
        // the form later shows by name.
        String id = CardEntryTest.postCard(context, "&card[name]=李四&card[card_no]=6217000011112222333"
                + "&card[state_id]=19&card[city_id]=40&card[bank]=建设银行&card[subbranch]=深圳分行&card[is_default]=0");
        // Counts all cards, the posted one included.
        int before = cards().size();
        // a tap on the card in the card list opens it for modify
        BankcardListActivity list = Robolectric.buildActivity(BankcardListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.lv_banklist);
        TestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= before);
        // The posted card is the last row, before - 1; the click starts modify with its id.
        shadowOf(rows).performItemClick(before - 1);
        Intent modify = shadowOf(list).getNextStartedActivity();
        assertEquals(AddModifyCardsActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("modify", modify.getStringExtra("cardOperation"));
        assertEquals(id, modify.getStringExtra("id"));

        AddModifyCardsActivity screen = open(modify);
        // The modify form loads the card from the server, so the test waits for the number before
        // reading the other fields.
        TestSupport.waitFor(() -> "6217000011112222333".equals(text(screen, R.id.et_card_no)));
        assertEquals("修改银行卡", text(screen, R.id.lab_title));
        assertEquals("删除", text(screen, R.id.lab_option));
        assertEquals("李四", text(screen, R.id.et_name));
        assertEquals("广东", text(screen, R.id.tv_state));
        assertEquals("深圳", text(screen, R.id.tv_city));
        assertEquals("深圳分行", text(screen, R.id.et_bank_name_branch));
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_select)).isChecked());

        // the city picker lists the loaded card's province
        pick(screen, R.id.tv_city, "广州");
        type(screen, R.id.et_bank_name, "招商银行");
        screen.findViewById(R.id.btn_save).performClick();
        TestSupport.waitFor(screen::isFinishing);
        JsonObject card = find(id);
        assertEquals("招商银行", card.get("bank").getAsString());
        assertEquals("广州", card.get("cityName").getAsString());
        // The count is unchanged: a modify changes the card in place.
        assertEquals(before, cards().size());

        // back, confirmed, leaves without a change
        AddModifyCardsActivity leaving = open(modify);
        leaving.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the R.string.isCancell text; its ok button finishes the form.
        assertEquals(context.getString(R.string.isCancell), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(leaving.isFinishing());

        AddModifyCardsActivity deleting = open(modify);
        // In modify mode the option label deletes the card, finishes the form and starts the card
        // list.
        deleting.findViewById(R.id.lab_option).performClick();
        TestSupport.waitFor(deleting::isFinishing);
        assertNull(find(id));
        assertEquals(BankcardListActivity.class.getName(),
                shadowOf(deleting).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Copies the extras onto an explicit intent, so one intent can open the form several times.
     */
    private AddModifyCardsActivity open(Intent extras) {
        return Robolectric.buildActivity(AddModifyCardsActivity.class,
                new Intent(context, AddModifyCardsActivity.class).putExtras(extras)).setup().get();
    }

    /**
     * The toast is read at once, so these checks must run before any request.
     */
    private static void saveExpecting(AddModifyCardsActivity screen, String toast) {
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens the picker popup of field, waits for the server's local data, picks label. */
    private void pick(AddModifyCardsActivity screen, int field, String label) {
        screen.findViewById(field).performClick();
        // The list lives in the latest popup window; its label can only be clicked once the
        // adapter has rows.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_city_only);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        TestSupport.clickRow(list, label);
        assertEquals(label, text(screen, field));
    }

    /**
     * Linear search by id; null once the card is gone, which the delete check relies on.
     */
    private static JsonObject find(String id) {
        for (JsonElement e : cards()) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}

/*
 * Robolectric tests for the account area: home figures and routing by card review status, the
 * record tabs, withdrawal, and the card list. Each test signs in against a fresh test server.
 * Tests then edit the server's JSON in place through `account()` and `card()` and pause and resume
 * the screen so it reloads. They wait with `TestSupport.waitFor` because loading finishes off the
 * main thread. The helpers `click`, `press`, `rows` and `cell` read back started intents, dialog
 * actions and list rows.
 */
package com.ralnevel.app.view.account;

import static com.ralnevel.app.TestSupport.text;
import static com.ralnevel.app.view.account.CardEntryTest.cards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlator.framework.utils.AlertDialogs;
import com.dorlator.framework.utils.SharedPreferenceUtils;
import com.google.gson.JsonObject;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.NumberFormat;

/** Account home, records, withdraw, card list. */
@RunWith(RobolectricTestRunner.class)
public class AccountHomeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
    }

    @After
    public void tearDown() {
        // the confirm words of AlertDialogs stay for later dialogs (static)
        AlertDialogs.cleartext();
    }

    @Test
    public void homeShowsTheFiguresAndRoutesByCardState() {
        // The controller is kept so the screen can later be paused and resumed, which makes it
        // fetch the server data again.
        ActivityController<MyAccountActivity> controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity home = controller.get();
        TestSupport.waitFor(() -> "审核通过".equals(text(home, R.id.tv_shenhe)));
        // The expected figures use the same default-locale currency format: a total of 5000 splits
        // into 500 transferred and 4500 not yet transferred.
        NumberFormat currency = NumberFormat.getCurrencyInstance();
        assertEquals(currency.format(5000), text(home, R.id.tv_account_total));
        assertEquals(currency.format(500), text(home, R.id.tv_account_transfer));
        assertEquals(currency.format(4500), text(home, R.id.tv_account_no_transfer));
        assertEquals("* 更新日期为2016-10-31", text(home, R.id.tv_updatetime));
        assertEquals(AccountDetailActivity.class.getName(), click(home, R.id.ll_detail).getComponent().getClassName());
        assertEquals(BankcardListActivity.class.getName(), click(home, R.id.rl_2).getComponent().getClassName());
        Intent toCash = click(home, R.id.rl_3);
        assertEquals(TransferCashActivity.class.getName(), toCash.getComponent().getClassName());
        // The card's review state "2" (approved) is passed on to the withdraw screen.
        assertEquals("2", toCash.getStringExtra("is_active"));
        // The hotline asks for confirmation in a dialog before dialling.
        home.findViewById(R.id.tv_kefu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000-000", call.getDataString());

        // State "3" means review failed: withdraw starts nothing and instead shows the `card_fail`
        // alert, whose button opens the card list.
        card().addProperty("is_active", "3");
        controller.pause().resume();
        TestSupport.waitFor(() -> "审核失败".equals(text(home, R.id.tv_shenhe)));
        assertNull(click(home, R.id.rl_3));
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.card_fail), shadowOf(failed).getMessage().toString());
        press(failed);
        assertEquals(BankcardListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a bound card whose review status the server leaves out shows no status
        card().remove("is_active");
        controller.pause().resume();
        TestSupport.waitFor(() -> "".equals(text(home, R.id.tv_shenhe)));

        // With the only card removed, the status reads "not bound": the card entry opens the
        // add-card screen, and withdraw starts nothing and asks for a card in a toast.
        cards().remove(0);
        controller.pause().resume();
        TestSupport.waitFor(() -> "未绑卡".equals(text(home, R.id.tv_shenhe)));
        assertEquals(BankcardInfoActivity.class.getName(), click(home, R.id.rl_2).getComponent().getClassName());
        assertNull(click(home, R.id.rl_3));
        assertEquals("请您先添加银行卡！", ShadowToast.getTextOfLatestToast());
    }

    /** The notice shows while the server holds an old card; its button deletes it, once. */
    @Test
    public void oldCardNoticeDeletesTheOldCardOnce() {
        // An `is_first` of "0" on the server account makes the home screen show the old-card
        // notice when it loads.
        account().addProperty("is_first", "0");
        ActivityController<MyAccountActivity> controller = Robolectric.buildActivity(MyAccountActivity.class).setup();
        MyAccountActivity home = controller.get();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        press(notice);
        // After the button is pressed, the screen deletes the card on the server, stores "0" under
        // `localIsFirst`, and the server's flag becomes "1".
        SharedPreferenceUtils marker = SharedPreferenceUtils.getInstance(home, "localIsFirst");
        TestSupport.waitFor(() -> "0".equals(marker.get("localIsFirst")));
        assertEquals(0, cards().size());
        assertEquals("1", account().get("is_first").getAsString());

        controller.pause().resume();
        TestSupport.waitFor(() -> "未绑卡".equals(text(home, R.id.tv_shenhe)));
        // After a reload the same dialog is still the latest and is hidden, so the notice was not
        // shown again.
        assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(notice.isShowing());
    }

    @Test
    public void recordTabsFillTheirOwnListsFromTheServer() {
        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class).setup().get();
        ListView all = detail.findViewById(R.id.lv_detail_all);
        ListView transfer = detail.findViewById(R.id.lv_detail_transfer);
        // The all-records tab fills on open with four rows, while the transfer list stays empty
        // until its tab is chosen.
        TestSupport.waitFor(() -> rows(all) == 4);
        assertEquals("会诊费", cell(all, 0, R.id.tv_title));
        assertEquals("1200.00", cell(all, 0, R.id.tv_money));
        assertEquals("提现至招商银行(尾号5678)", cell(all, 1, R.id.tv_title));
        assertEquals(0, rows(transfer));

        // Choosing the transfer tab loads only that list and swaps which layout is visible; the
        // all-records list keeps its four rows.
        detail.findViewById(R.id.rb_detail_transfer).performClick();
        TestSupport.waitFor(() -> rows(transfer) == 1);
        assertEquals("已到账", cell(transfer, 0, R.id.tv_title));
        assertEquals("500.00", cell(transfer, 0, R.id.tv_money));
        assertEquals("2016-10-08", cell(transfer, 0, R.id.tv_date));
        assertEquals(View.GONE, detail.findViewById(R.id.rl_detail_all).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_detail_trasnsfer).getVisibility());
        assertEquals(4, rows(all));
    }

    @Test
    public void withdrawChecksTheAmountAndLowersTheBalance() throws Exception {
        Intent intent = new Intent(context, TransferCashActivity.class).putExtra("is_active", "2");
        TransferCashActivity cash = Robolectric.buildActivity(TransferCashActivity.class, intent).setup().get();
        // The card label is filled by a server call, so the test waits for it before typing.
        TestSupport.waitFor(() -> text(cash, R.id.tv_transfer_card).length() > 0);
        assertEquals("招商银行(尾号5678)", text(cash, R.id.tv_transfer_card));
        EditText amount = cash.findViewById(R.id.et_money_amount);
        Button confirm = cash.findViewById(R.id.btn_confirm_transfer);
        // "All" fills in the full available amount, 4500.00.
        cash.findViewById(R.id.tv_all_transfer).performClick();
        assertEquals("4500.00", amount.getText().toString());
        // The button stays enabled for too large an amount; the limit is checked only when confirm
        // is pressed.
        amount.setText("4500.01");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals("不能超过可提现总数", ShadowToast.getTextOfLatestToast());
        amount.setText("0");
        confirm.performClick();
        assertEquals("提现金额必须大于0元", ShadowToast.getTextOfLatestToast());
        // "." is treated like zero, giving the same must-be-over-zero toast.
        amount.setText(".");
        confirm.performClick();
        assertEquals("提现金额必须大于0元", ShadowToast.getTextOfLatestToast());
        // 100.129 is cut to 100.12 (not rounded to 100.13) before it is sent, so the balance
        // becomes 4500 − 100.12 = 4399.88.
        amount.setText("100.129");
        confirm.performClick();
        assertEquals("100.12", amount.getText().toString());
        TestSupport.waitFor(cash::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());
        assertEquals("4399.88", serverFigure("balance"));

        // With the card's review failed, the withdrawal is refused with an alert that leads to the
        // card list and closes the screen; the balance does not change.
        card().addProperty("is_active", "3");
        TransferCashActivity refused = Robolectric.buildActivity(TransferCashActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> text(refused, R.id.tv_transfer_card).length() > 0);
        ((EditText) refused.findViewById(R.id.et_money_amount)).setText("10");
        refused.findViewById(R.id.btn_confirm_transfer).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(BankcardListActivity.class.getName(), shadowOf(refused).getNextStartedActivity().getComponent().getClassName());
        assertTrue(refused.isFinishing());
        assertEquals("4399.88", serverFigure("balance"));
    }

    @Test
    public void cardListShowsTheStatusFooterAndChangesTheCard() {
        ActivityController<BankcardListActivity> controller = Robolectric.buildActivity(BankcardListActivity.class).setup();
        BankcardListActivity list = controller.get();
        ListView cards = list.findViewById(R.id.lv_banklist);
        Button change = list.findViewById(R.id.btn_changebankcard);
        TestSupport.waitFor(() -> rows(cards) == 1);
        assertEquals("招商银行", cell(cards, 0, R.id.tv_bank));
        assertEquals("6225880112345678", cell(cards, 0, R.id.tv_card_no));
        assertEquals("审核通过", cell(cards, 0, R.id.tv_active_status));
        assertEquals(0, cards.getFooterViewsCount());
        assertEquals("更换银行卡", change.getText().toString());
        change.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认更换", ((TextView) confirm.findViewById(R.id.ok)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        Intent toInfo = shadowOf(list).getNextStartedActivity();
        assertEquals(BankcardInfoActivity.class.getName(), toInfo.getComponent().getClassName());
        assertTrue(toInfo.getBooleanExtra("isUpdate", false));

        // Each row holds a review state, its label, and the first and second footer lines. State
        // "2" (approved) shows no footer and a change-card button with a confirm dialog; these
        // states show a footer instead.
        String[][] footers = {
                {"3", "审核失败", "银行卡审核未通过", "请立即拨打"},
                {"1", "信息缺失", "银行卡信息不完整", "请立即拨打"},
                {"4", "更换中", "银行卡信息变更审核中", ""},
                {"0", "绑卡失败", "银行卡绑定失败", ""}};
        for (String[] f : footers) {
            card().addProperty("is_active", f[0]);
            controller.pause().resume();
            TestSupport.waitFor(() -> f[1].equals(cell(cards, 0, R.id.tv_active_status)));
            // The footer sits at position 1, after the single card row, and is rendered through
            // the adapter.
            View footer = cards.getAdapter().getView(1, null, cards);
            assertEquals(f[2], ((TextView) footer.findViewById(R.id.tv_dsc_one)).getText().toString());
            assertEquals(f[3], ((TextView) footer.findViewById(R.id.tv_dsc_two)).getText().toString());
        }
        // Repeated reloads still leave only one footer on the list.
        assertEquals(1, cards.getFooterViewsCount());
        assertEquals("再次填写", change.getText().toString());
        // For a card that is not approved, the button opens the card form directly, without a
        // dialog and without `isUpdate`.
        change.performClick();
        Intent again = shadowOf(list).getNextStartedActivity();
        assertEquals(BankcardInfoActivity.class.getName(), again.getComponent().getClassName());
        assertFalse(again.hasExtra("isUpdate"));

        // the hotline shown under a card with missing information is the number dialled
        card().addProperty("is_active", "1");
        controller.pause().resume();
        TestSupport.waitFor(() -> "信息缺失".equals(cell(cards, 0, R.id.tv_active_status)));
        TextView hotline = cards.getAdapter().getView(1, null, cards).findViewById(R.id.tv_dsc_three);
        hotline.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("tel:" + hotline.getText(), shadowOf(list).getNextStartedActivity().getDataString());
    }

    private static JsonObject account() {
        // The tests edit this object in place, and the screen sees the changes on its next
        // request.
        return TestSupport.serverData().getAsJsonObject("account");
    }

    private static JsonObject card() {
        // The first card; these tests expect exactly one card on the server.
        return cards().get(0).getAsJsonObject();
    }

    private String serverFigure(String name) throws Exception {
        // Asks the server directly, with the signed-in user's GET parameters, and reads
        // `results.<name>`, so the figure does not depend on what any screen shows.
        String answer = TestSupport.get(Constants.doMyAccount + CommonUtils.getGetParm(context, ""));
        return new JSONObject(answer).getJSONObject("results").getString(name);
    }

    /** Presses the dialog's positive button (its listener runs from the main looper). */
    private static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view; the screen it started, or null. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Null when the click started nothing; a returned intent is consumed, so it is not seen
        // again.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int rows(ListView list) {
        // Before the data arrives the list has no adapter and counts as 0; footers are subtracted,
        // so only data rows are counted.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String cell(ListView list, int row, int id) {
        // Renders the row fresh, with no recycled view, straight from the adapter.
        View view = list.getAdapter().getView(row, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}

/*
 * Tests BankcardInfoActivity, which saves a bank card after uploading its photo. setUp places
 * card_front.jpg on the device for the photo picker. The first test walks the validations, picks a
 * location through CitySelectView, picks the photo, and checks the saved card and the stored
 * picture on the server; the second covers a refused picture record, a refused upload token and an
 * update with isUpdate set. postCard and cards are shared with CardEditTest.
 */
package com.ralnevel.app.view.account;

import static com.ralnevel.app.TestSupport.text;
import static com.ralnevel.app.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.view.localdata.CitySelectView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card entry with the location picker, the photo picker, the upload and the card save. */
@RunWith(RobolectricTestRunner.class)
public class CardEntryTest {

    /**
     * Nineteen digits, inside the 15 to 22 the screen accepts.
     */
    private static final String CARD_NO = "6222020200112233445";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
        // Each test starts with this picture on the device; the second test swaps in others.
        TestSupport.putDevicePicture(context, "card_front.jpg", "card front picture");
    }

    @Test
    public void cardWithPhotoIsUploadedRecordedAndSaved() throws Exception {
        BankcardInfoActivity screen = Robolectric.buildActivity(BankcardInfoActivity.class,
                new Intent(context, BankcardInfoActivity.class)).setup().get();
        // The holder name comes from the signed-in user, not from typing.
        assertEquals("张医生", text(screen, R.id.tv_username));

        // the checks in their coded order
        submitExpecting(screen, "请填写银行卡号");
        // Fourteen digits fall outside 15 to 22.
        type(screen, R.id.et_card_no, "62220202001122");
        submitExpecting(screen, "银行卡位数必须为15到22位");
        type(screen, R.id.et_card_no, CARD_NO);
        submitExpecting(screen, "请填写开户行名称");
        type(screen, R.id.et_bankname, "工商银行");
        submitExpecting(screen, "选择开户行所在的省市");

        pickLocation(screen, "浙江", "杭州");
        // After the picker the location field shows the city alone.
        assertEquals("杭州", text(screen, R.id.tv_card_state));
        submitExpecting(screen, "您尚未上传银行卡照片");

        // Once a picture is picked, the add-picture label changes to the re-upload text.
        screen.findViewById(R.id.tv_add_pic).performClick();
        TestSupport.pickPicture(screen);
        assertEquals("重新上传", text(screen, R.id.tv_add_pic));

        // Next now uploads the photo, records it and saves the card, then finishes and starts the
        // card list with the number in cardno.
        screen.findViewById(R.id.btn_cardinfo_next).performClick();
        TestSupport.waitFor(screen::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(BankcardListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(CARD_NO, list.getStringExtra("cardno"));

        // the server's card list holds the new card, the default one, under review
        String cards = TestSupport.get(Constants.doBankCardList + CommonUtils.getGetParm(context, ""));
        // The raw list answer, fetched with CommonUtils.getGetParm as the app builds it, must
        // contain the number.
        assertTrue(cards, cards.contains("\"cardNo\":\"" + CARD_NO + "\""));
        JsonObject card = cards().get(0).getAsJsonObject();
        assertEquals(CARD_NO, card.get("cardNo").getAsString());
        assertEquals("浙江", card.get("stateName").getAsString());
        assertEquals("杭州", card.get("cityName").getAsString());
        assertEquals("4", card.get("is_active").getAsString());
        assertEquals("1", card.get("isDefault").getAsString());
        // the photo is in the storage and recorded as a bank card picture
        JsonArray pics = TestSupport.serverData().getAsJsonObject("card").getAsJsonArray("cardPics");
        // The first picture record keeps the device file's name and extension, and its key starts
        // with doc_0001_.
        JsonObject pic = pics.get(0).getAsJsonObject();
        assertEquals("4", pic.get("cert_type").getAsString());
        assertEquals("card_front.jpg", pic.get("file_name").getAsString());
        assertEquals("jpg", pic.get("file_ext").getAsString());
        assertTrue(pic.get("remote_file_key").getAsString().startsWith("doc_0001_"));
        // Fetching remote_domain plus remote_file_key returns the text setUp wrote, so the file
        // itself reached storage.
        assertEquals("card front picture",
                TestSupport.get(pic.get("remote_domain").getAsString() + pic.get("remote_file_key").getAsString()));
    }

    @Test
    public void failedUploadSavesNothingAndUpdateReplacesTheDefaultCard() throws Exception {
        // A default card already on the server; the update should change it and keep its id.
        String id = postCard(context, "&card[card_no]=6217000011112222333&card[state_id]=1&card[city_id]=1&card[bank]=建设银行&card[is_default]=1");
        // deepCopy keeps this snapshot apart from the array cards() returns later.
        JsonArray before = cards().deepCopy();
        BankcardInfoActivity screen = Robolectric.buildActivity(BankcardInfoActivity.class,
                new Intent(context, BankcardInfoActivity.class).putExtra("isUpdate", true)).setup().get();
        type(screen, R.id.et_card_no, CARD_NO);
        type(screen, R.id.et_bankname, "工商银行");
        pickLocation(screen, "广东", "深圳");
        // the city popup lists the chosen province's cities and takes the pick
        screen.findViewById(R.id.tv_card_city).performClick();
        ListView cities = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_city_only);
        // The chosen province has three cities in the server's local data.
        TestSupport.waitFor(() -> cities.getCount() == 3);
        TestSupport.clickRow(cities, "广州");
        assertEquals("广州", text(screen, R.id.tv_card_city));

        // a picture record the server refuses ends the upload: the progress dialog closes
        TestSupport.putDevicePicture(context, "card\"front.jpg", "card front picture");
        // The picture placed just above, with a double quote in its name, is the one picked here.
        screen.findViewById(R.id.tv_add_pic).performClick();
        TestSupport.pickPicture(screen);
        screen.findViewById(R.id.btn_cardinfo_next).performClick();
        TestSupport.waitFor(() -> "照片信息有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing()));

        TestSupport.putDevicePicture(context, "card_front.jpg", "card front picture");
        screen.findViewById(R.id.tv_add_pic).performClick();
        // The good picture is picked again before the next tries.
        TestSupport.pickPicture(screen);

        // the server refuses the upload token of an expired sign-in: nothing is recorded or saved
        String token = CommonUtils.getToken(context);
        // The real token is kept and put back later, so only this send uses the expired one.
        TestSupport.setToken(context, "expired");
        screen.findViewById(R.id.btn_cardinfo_next).performClick();
        TestSupport.waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The cards equal the snapshot: the failed upload saved nothing.
        assertEquals(before, cards());
        assertFalse(screen.isFinishing());

        TestSupport.setToken(context, token);
        // With the real token back, the same form now saves.
        screen.findViewById(R.id.btn_cardinfo_next).performClick();
        TestSupport.waitFor(screen::isFinishing);
        // an update closes the screen without opening the card list, and changes the default card
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(before.size(), cards().size());
        JsonObject card = cards().get(0).getAsJsonObject();
        // The default card keeps its id and takes the new number and city.
        assertEquals(id, card.get("id").getAsString());
        assertEquals(CARD_NO, card.get("cardNo").getAsString());
        assertEquals("广州", card.get("cityName").getAsString());
        assertEquals("4", card.get("is_active").getAsString());
    }

    /** Saves a card on the server as the app does (fields as "&card[name]=value..."); its id. */
    static String postCard(Context context, String fields) throws Exception {
        // Posts the username and current token, then the caller's fields, to doSaveBankcard, and
        // reads results.id from the JSON answer.
        String answer = TestSupport.post(Constants.doSaveBankcard, "card[username]=" + TestSupport.MOBILE
                + "&card[token]=" + CommonUtils.getToken(context) + fields);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("results").get("id").getAsString();
    }

    /** The server's cards of the seed doctor, the default first. */
    static JsonArray cards() {
        return TestSupport.serverData().getAsJsonArray("cards");
    }

    private static void submitExpecting(BankcardInfoActivity screen, String toast) {
        // Reads the toast without waiting, so the check must be synchronous.
        screen.findViewById(R.id.btn_cardinfo_next).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Opens CitySelectView from the location field, picks province then city, hands the result back. */
    private void pickLocation(BankcardInfoActivity screen, String province, String city) {
        screen.findViewById(R.id.tv_card_state).performClick();
        // The location field starts CitySelectView; the test builds it from that intent.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(CitySelectView.class.getName(), open.getComponent().getClassName());
        CitySelectView picker = Robolectric.buildActivity(CitySelectView.class, open).setup().get();
        // The same list shows provinces, then, after a province is clicked, its cities.
        TestSupport.clickRow(picker.findViewById(R.id.lv_city_select), province);
        TestSupport.clickRow(picker.findViewById(R.id.lv_city_select), city);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result to the screen as if delivered for the same intent.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }
}

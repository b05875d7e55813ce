/*
 * Tests the signing questionnaire in SignedShowActivity and the signed-terms screen
 * SignedSuccessActivity. The questionnaire has a referral section (tv_zhuanzhen) and a
 * consultation section (tv_waidi), each accepted or declined through a drop-down. Submitting saves
 * each section on the server separately and leads on to the terms screen only after both saves
 * succeed. The tests check that refusing both sections is rejected, that answers round-trip
 * through the server, the order in which empty fields are reported, and that the terms screen
 * re-reads the server when it comes back to the front.
 */
package com.ralnevel.app.view.question;

import static com.ralnevel.app.TestSupport.text;
import static com.ralnevel.app.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.view.WebViewActivity2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Questionnaire and signed terms; the seed doctor has declined referral, accepted consultation. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
    }

    /** Opens the questionnaire and waits until the saved consultation answers are loaded. */
    private SignedShowActivity openQuestionnaire() {
        SignedShowActivity a = Robolectric.buildActivity(SignedShowActivity.class).setup().get();
        // tv_waidi turns to "会接受" only once the saved consultation answers have loaded; checking
        // the fields earlier would see the screen's defaults.
        TestSupport.waitFor(() -> "会接受".equals(text(a, R.id.tv_waidi)));
        return a;
    }

    /** Picks "会接受" or "暂不接受" in the section's drop-down. */
    private void choose(SignedShowActivity a, int sectionId, boolean accept) {
        a.findViewById(sectionId).performClick();
        // The section's click shows a popup, taken here as the application's latest; rb_wenjuan_1
        // accepts and rb_wenjuan_2 declines.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(accept ? R.id.rb_wenjuan_1 : R.id.rb_wenjuan_2).performClick();
    }

    /**
     * Clicks the first view whose text is "提交". With toast null it only clicks, and the caller
     * waits for the asynchronous outcome itself.
     */
    private void commitRefused(SignedShowActivity a, String toast) {
        ArrayList<View> buttons = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(buttons, "提交", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
    }

    private static boolean checked(Activity a, int id) {
        return ((CheckBox) a.findViewById(id)).isChecked();
    }

    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
        }
    }

    private JSONObject server(String url, String section) throws Exception {
        // Reads the section straight from the server with the signed-in query string, bypassing
        // the screen, to check what was actually saved.
        return new JSONObject(TestSupport.get(url + CommonUtils.getGetParm(context, "")))
                .getJSONObject("results").getJSONObject(section);
    }

    @Test
    public void acceptedSectionIsSavedDeclinedOneDeclinedAndAnswersLoadBack() throws Exception {
        SignedShowActivity a = openQuestionnaire();
        // The seeded consultation answers: out_rb12, out_check31 and out_check33, out_chek41 and
        // out_chek43 without out_chek42, and a maximum fee of 800.
        assertTrue(checked(a, R.id.out_rb12) && checked(a, R.id.out_check31) && checked(a, R.id.out_check33));
        assertTrue(checked(a, R.id.out_chek41) && checked(a, R.id.out_chek43) && !checked(a, R.id.out_chek42));
        assertEquals("800", text(a, R.id.fee_max));

        choose(a, R.id.tv_waidi, false);
        // Declining consultation while referral is still declined is refused before any save.
        commitRefused(a, "请至少选择转诊或会诊中的一个");

        choose(a, R.id.tv_zhuanzhen, true);
        type(a, R.id.preferred_patient, "早期肺癌手术患者");
        click(a, R.id.referral_rb12, R.id.referral_check32);
        commitRefused(a, null);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SignedSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        JSONObject zz = server(CommonUtils.getDoctorzzview(context), "userDoctorZz");
        // The referral choices clicked above reach the server as is_join "1", fee "500" and
        // prep_days "一周内".
        assertEquals("1", zz.getString("is_join"));
        assertEquals("500", zz.getString("fee"));
        assertEquals("一周内", zz.getString("prep_days"));
        assertEquals("早期肺癌手术患者", zz.getString("preferredPatient"));
        // The consultation's decline may land after the terms screen has started, so it is polled.
        // The condition cannot throw checked exceptions, hence the wrap in AssertionError.
        TestSupport.waitFor(() -> {
            try {
                return "0".equals(server(CommonUtils.getDoctorhzview(context), "userDoctorHz").getString("is_join"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // A new questionnaire loads the saved referral back, and the declined consultation's block
        // stays hidden.
        SignedShowActivity again = Robolectric.buildActivity(SignedShowActivity.class).setup().get();
        TestSupport.waitFor(() -> "会接受".equals(text(again, R.id.tv_zhuanzhen)));
        assertTrue(checked(again, R.id.referral_rb12) && checked(again, R.id.referral_check32));
        assertEquals("早期肺癌手术患者", text(again, R.id.preferred_patient));
        assertEquals(View.GONE, again.findViewById(R.id.layout_waidi).getVisibility());
    }

    @Test
    public void emptyFieldsOfAcceptedSectionsAreRefusedInTheCodedOrder() {
        // Fields are emptied from the last checked one backwards, so each submit reports the new
        // first gap and proves the order of the checks.
        SignedShowActivity a = openQuestionnaire();
        choose(a, R.id.tv_zhuanzhen, true);
        type(a, R.id.preferred_patient, "早期肺癌手术患者");
        click(a, R.id.referral_rb12, R.id.referral_check32);
        // Emptied from the last checked field to the first, each becomes the first gap.
        type(a, R.id.destination_req, "");
        commitRefused(a, "请填写对手术地点条件的要求!");
        type(a, R.id.freq_destination, "");
        commitRefused(a, "请填写常去会诊的地方或医院!");
        type(a, R.id.patients_prefer, "");
        commitRefused(a, "请填写希望会诊什么样的病人!");
        click(a, R.id.out_chek41, R.id.out_chek43);
        commitRefused(a, "请选择方便会诊的时间!");
        click(a, R.id.out_check31, R.id.out_check33);
        commitRefused(a, "请选择时间成本要求!");
        // A minimum of 30000000000, beyond the int range, against the maximum of 800 is reported
        // as the maximum not exceeding the minimum, and so is a maximum of 300.
        type(a, R.id.fee_min, "30000000000");
        commitRefused(a, "最高额必须大于最低额!");
        type(a, R.id.fee_max, "300");
        commitRefused(a, "最高额必须大于最低额!");
        type(a, R.id.fee_max, "");
        commitRefused(a, "请填写最高额!");
        type(a, R.id.fee_min, "");
        commitRefused(a, "请填写最低额!");
        // Selecting out_rb14 with no number typed gives one message; the second click leaves no
        // count chosen and gives the other.
        click(a, R.id.out_rb14);
        commitRefused(a, "请填写对手术台数要求!");
        click(a, R.id.out_rb14);
        commitRefused(a, "请选择或填写对手术台数要求!");
        // Unchecking referral_check32 leaves no bed time chosen.
        click(a, R.id.referral_check32);
        commitRefused(a, "请选择最快安排床位时间!");
        // referral_rb14 with no fee typed is refused as a missing or wrong fee.
        click(a, R.id.referral_rb14);
        commitRefused(a, "请选择或填写正确的转诊费!");
        type(a, R.id.preferred_patient, "");
        commitRefused(a, "请填写对转诊病例的要求!");
        TestSupport.settle();
        // None of the refused submits left the screen.
        assertFalse(a.isFinishing());
    }

    /** The server refuses blank texts that pass the screen's checks; each submit counts only its own saves. */
    @Test
    public void eachSubmitSendsTheShownCustomFeeAndCountsOnlyItsOwnSaves() throws Exception {
        SignedShowActivity a = openQuestionnaire();
        choose(a, R.id.tv_zhuanzhen, true);
        type(a, R.id.preferred_patient, "早期肺癌手术患者");
        click(a, R.id.referral_rb14, R.id.referral_check32);
        type(a, R.id.zhuanzhen_edt_number, "880");
        // With the minimum empty the submit is refused on screen, so the 880 typed is never sent.
        type(a, R.id.fee_min, "");
        commitRefused(a, "请填写最低额!");
        type(a, R.id.zhuanzhen_edt_number, "920");
        type(a, R.id.fee_min, "300");
        // Spaces pass the screen's checks, but the server refuses the consultation. The referral
        // is still saved, with the 920 shown at that moment rather than the earlier 880.
        type(a, R.id.patients_prefer, "  ");
        commitRefused(a, null);
        TestSupport.waitFor(() -> "请填写完整的会诊要求".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle();
        assertEquals("920", server(CommonUtils.getDoctorzzview(context), "userDoctorZz").getString("fee"));
        // One failed save is enough to keep the screen from leading on.
        assertNull(shadowOf(a).getNextStartedActivity());

        // the referral saved before is refused now: the consultation's save alone does not lead on
        type(a, R.id.patients_prefer, "疑难复杂病例");
        type(a, R.id.preferred_patient, "  ");
        commitRefused(a, null);
        // This time the server refuses the referral, so a successful consultation save does not
        // lead on either, even though the referral was saved before.
        TestSupport.waitFor(() -> "请填写对转诊病例的要求".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle();
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.preferred_patient, "早期肺癌手术患者");
        commitRefused(a, null);
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        TestSupport.settle();
        assertEquals(SignedSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Exactly one terms screen is started. The earlier submits' successful saves do not add a
        // second start.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void signedTermsShowSavedSectionsInWordsOrEmptyTextsAndLeadOn() throws Exception {
        // The controller is kept so the screen can be sent to the back and brought forward again
        // below.
        ActivityController<SignedSuccessActivity> controller = Robolectric.buildActivity(SignedSuccessActivity.class).setup();
        SignedSuccessActivity a = controller.get();
        TestSupport.waitFor(() -> a.findViewById(R.id.view_go_out).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.tv_zhuanzhen_empty).getVisibility() == View.VISIBLE);
        assertEquals("高铁3小时内、飞机2小时内", text(a, R.id.travel_duration));
        assertEquals("周一、周三", text(a, R.id.week_days));
        // The fee range is shown as minimum and maximum joined by "  -  ".
        assertEquals("300  -  800", text(a, R.id.fee));
        assertEquals(View.GONE, a.findViewById(R.id.view_need_referral).getVisibility());

        // Changes the server's data behind the open screen: a referral is saved with prep_days
        // "3d" and the consultation is declined.
        String user = "username=" + TestSupport.MOBILE + "&token=" + CommonUtils.getToken(context);
        TestSupport.post(CommonUtils.getSavedoctorzz(context), user + "&preferred_patient=复发病例&fee=1000&prep_days=3d");
        TestSupport.post(CommonUtils.getNotjoinhz(context), user);
        // Running the stop and restart cycle makes the screen fetch again, so it swaps which
        // section shows its empty text.
        controller.pause().stop().restart().start().resume();
        TestSupport.waitFor(() -> a.findViewById(R.id.tv_waidi_empty).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.view_need_referral).getVisibility() == View.VISIBLE);
        assertEquals("1000", text(a, R.id.referral_fees));
        // The saved "3d" is shown in words as "三天内".
        assertEquals("三天内", text(a, R.id.lasttime));
        assertEquals(View.GONE, a.findViewById(R.id.view_go_out).getVisibility());

        // The header's option view opens the signing agreement, a bundled asset page, in
        // WebViewActivity2.
        a.findViewById(R.id.option_view).performClick();
        Intent agreement = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), agreement.getComponent().getClassName());
        WebViewActivity2 page = Robolectric.buildActivity(WebViewActivity2.class, agreement).setup().get();
        String url = "file:///android_asset/agreement.html";
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.view_content)).getLastLoadedUrl());
        // Opens the asset itself to check it exists and contains the agreement's title.
        try (InputStream in = context.getAssets().open("agreement.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("专家签约协议"));
        }

        // The referral's modify link leads back to the questionnaire.
        a.findViewById(R.id.tv_zhuanzhen_modify).performClick();
        assertEquals(SignedShowActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Tests three disease screens started as a patient page would: DiseaseInfoActivity for patient 1,
 * the picker DiseaseListActivity it starts for request 1009, and DiseaseSearchActivity the picker
 * starts for request 1014. Results travel back as a serializable list of ListBean under
 * listCheckItem, read from a finished screen or fed in with receiveResult. The picker keeps at
 * most three diseases; the details screen merges returned lists up to three and checks the
 * description's length before a save starts UploadFileActivity. Lists only make row views after
 * layout, so tests lay a screen out before reaching a row; one test drives DeptErjiAdapter and its
 * static currentItem directly.
 */
package com.ralnevel.app.view.disease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.view.booking.UploadFileActivity;
import com.ralnevel.app.view.disease.adapter.DeptErjiAdapter;
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity;
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity.ListBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Disease picker, disease search and disease details of a patient, started as the patient page does. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from a fresh server and a signed-in user; patient 1 then has no saved
     * diseases.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
    }

    // ------------------------------------------------------------------ main flows

    @Test
    public void pickerShowsDepartmentsLimitsToThreeAndReturnsTheCheckedDiseases() {
        DiseaseListActivity picker = openPicker(openInfo());
        RadioGroup departments = picker.findViewById(R.id.rg_yiji);
        ExpandableListView groups = picker.findViewById(R.id.expendlist);
        // The picker loads three departments as radio buttons and the first department's two
        // groups, with the first button checked.
        TestSupport.waitFor(() -> departments.getChildCount() == 3 && groups.getExpandableListAdapter().getGroupCount() == 2);
        assertEquals("外科", ((TextView) departments.getChildAt(0)).getText().toString());
        assertTrue(((RadioButton) departments.getChildAt(0)).isChecked());
        assertEquals("普外科", groupName(groups, 0));

        // Two diseases of the first department, then one of the second, make three.
        disease(picker, 0, 0).performClick();
        disease(picker, 0, 1).performClick();
        departments.getChildAt(1).performClick();
        TestSupport.waitFor(() -> "心内科".equals(groupName(groups, 0)));
        disease(picker, 0, 0).performClick();
        TextView commit = picker.findViewById(R.id.tv_disease_commit);
        assertEquals("确定(3)", commit.getText().toString());

        // A fourth box is refused: toast, the box unchecked again, the count still 3.
        CheckBox fourth = disease(picker, 0, 1);
        fourth.performClick();
        assertEquals("最多只可选择3个疾病！", ShadowToast.getTextOfLatestToast());
        assertFalse(disease(picker, 0, 1).isChecked());
        assertEquals("确定(3)", commit.getText().toString());

        // The chips show the newest first; a chip removes its disease.
        layout(picker);
        // Laid out first; the first chip is the disease checked last.
        View chip = ((ViewGroup) picker.findViewById(R.id.rv_disease_name)).getChildAt(0);
        assertEquals("冠心病", ((TextView) chip.findViewById(R.id.tv_dept1_name)).getText().toString());
        // Tapping the chip's name removes the disease: the count drops and its box unchecks.
        chip.findViewById(R.id.tv_dept1_name).performClick();
        assertEquals("确定(2)", commit.getText().toString());
        assertFalse(disease(picker, 0, 0).isChecked());

        // The commit returns the two left, newest first: 102 then 101.
        commit.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("102,101", ids(picked(shadowOf(picker).getResultIntent())));

        // The search field opens the search screen; its answer goes back to the picker's caller.
        DiseaseListActivity again = openPicker(openInfo());
        DiseaseSearchActivity search = openSearch(again);
        ((EditText) search.findViewById(R.id.et_centerview_search)).setText("罕见病");
        search.findViewById(R.id.tv_reason).performClick();
        // The search result is passed to the picker for the intent the picker started; the picker
        // forwards it to its caller and finishes.
        shadowOf(again).receiveResult(shadowOf(again).peekNextStartedActivity(), Activity.RESULT_OK,
                shadowOf(search).getResultIntent());
        assertTrue(again.isFinishing());
        assertEquals("罕见病", picked(shadowOf(again).getResultIntent()).get(0).getDisease_name());
    }

    @Test
    public void searchReturnsAHitOrTheTypedNameAndRefusesAnEmptyName() {
        DiseaseSearchActivity search = openSearch(openPicker(openInfo()));
        // TestSupport.search types the term and fires the search; four diseases match it in the
        // server data.
        TestSupport.search(search.findViewById(R.id.et_centerview_search), "癌");
        ListView hits = search.findViewById(R.id.lv_search_disease);
        TestSupport.waitFor(() -> hits.getAdapter().getCount() == 4);
        // Clicking row 1 returns that disease alone, with its name also in diseaseName.
        hits.performItemClick(hits.getAdapter().getView(1, null, hits), 1, 1);
        assertTrue(search.isFinishing());
        Intent hit = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("302", ids(picked(hit)));
        assertEquals("食管癌", hit.getStringExtra("diseaseName"));

        DiseaseSearchActivity typed = openSearch(openPicker(openInfo()));
        TestSupport.search(typed.findViewById(R.id.et_centerview_search), "罕见病");
        // No match shows the empty panel, with a button offering the typed name.
        TestSupport.waitFor(() -> typed.findViewById(R.id.ll_data_null).getVisibility() == View.VISIBLE);
        TextView useTyped = typed.findViewById(R.id.tv_reason);
        assertEquals("使用“罕见病”为您想要的疾病名称", useTyped.getText().toString());
        ((EditText) typed.findViewById(R.id.et_centerview_search)).setText("  ");
        // Whitespace-only text counts as empty: a toast, no result, and the screen stays.
        useTyped.performClick();
        assertEquals("请输入搜索内容！", ShadowToast.getTextOfLatestToast());
        assertFalse(typed.isFinishing());
        assertNull(shadowOf(typed).getResultIntent());

        ((EditText) typed.findViewById(R.id.et_centerview_search)).setText("罕见病");
        // The typed name comes back with id 0.
        useTyped.performClick();
        List<ListBean> named = picked(shadowOf(typed).getResultIntent());
        assertEquals("0", ids(named));
        assertEquals("罕见病", named.get(0).getDisease_name());
    }

    @Test
    public void detailsMergeUpToThreeCheckTheDescriptionAndSaveForThePatient() {
        DiseaseInfoActivity info = openInfo();
        Intent pickerIntent = pickerIntent(info);
        shadowOf(info).receiveResult(pickerIntent, Activity.RESULT_OK, result(bean("101", "胆囊结石"), bean("102", "甲状腺结节")));
        // The second result repeats 102, and the merged list holds three rows, not four, so a
        // repeated id is not added twice; with three rows, add is disabled.
        shadowOf(info).receiveResult(pickerIntent, Activity.RESULT_OK, result(bean("102", "甲状腺结节"), bean("201", "冠心病")));
        ListView rows = info.findViewById(R.id.lv_disease);
        assertEquals(3, rows.getAdapter().getCount());
        View add = info.findViewById(R.id.et_disease_add);
        assertFalse(add.isEnabled());

        layout(info);
        // Deleting the middle row, 102, leaves two and enables add again.
        rows.getChildAt(1).findViewById(R.id.iv_disease_delete).performClick();
        assertEquals(2, rows.getAdapter().getCount());
        assertTrue(add.isEnabled());

        EditText dsc = info.findViewById(R.id.et_dsc);
        dsc.setText("右上腹痛");
        info.findViewById(R.id.btn_disease_commit).performClick();
        assertEquals("至少10个字！", ShadowToast.getTextOfLatestToast());
        // 301 copies of one character, from a zero-filled char array, one over the 300 limit.
        dsc.setText(new String(new char[301]).replace('\0', '痛'));
        info.findViewById(R.id.btn_disease_commit).performClick();
        assertEquals(context.getString(R.string.dsc_error_length_300), ShadowToast.getTextOfLatestToast());
        // settle lets pending work finish, so the no-upload check is not made too early.
        TestSupport.settle();
        assertFalse(uploadStarted(info));

        dsc.setText("右上腹反复隐痛半年，进食油腻后加重。");
        info.findViewById(R.id.btn_disease_commit).performClick();
        // A valid description saves and starts UploadFileActivity for patient 1 as the details
        // screen finishes.
        Intent upload = awaitUpload(info);
        assertEquals("1", upload.getStringExtra("patient_id"));
        JsonArray saved = patientDiseases("1");
        // The server holds the two diseases in row order, with the description on the first.
        assertEquals("[\"胆囊结石\",\"冠心病\"]", names(saved));
        assertEquals("201", saved.get(1).getAsJsonObject().get("id").getAsString());
        assertEquals("右上腹反复隐痛半年，进食油腻后加重。", saved.get(0).getAsJsonObject().get("disease_detail").getAsString());
        // The upload screen must build from the intent it was given.
        Robolectric.buildActivity(UploadFileActivity.class, upload).setup();
    }

    // ------------------------------------------------------------------ branches the flows rest on

    @Test
    public void chosenDiseasesGoToThePickerAndCountTowardThree() {
        DiseaseInfoActivity info = openInfo();
        shadowOf(info).receiveResult(pickerIntent(info), Activity.RESULT_OK,
                result(bean("101", "胆囊结石"), bean("201", "冠心病"), bean("0", "罕见病")));
        // After a delete the picker opens with the two left, shown checked.
        layout(info);
        ((ListView) info.findViewById(R.id.lv_disease)).getChildAt(2).findViewById(R.id.iv_disease_delete).performClick();
        // The picker gets the two rows left, shown checked, so only one more fits.
        DiseaseListActivity picker = openPicker(info);
        ExpandableListView groups = picker.findViewById(R.id.expendlist);
        TestSupport.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(disease(picker, 0, 0).isChecked());
        disease(picker, 0, 1).performClick();
        disease(picker, 0, 2).performClick();
        assertEquals("最多只可选择3个疾病！", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_disease_commit).performClick();
        // The new pick comes first, then the ones passed in: 102, 101, 201.
        assertEquals("102,101,201", ids(picked(shadowOf(picker).getResultIntent())));
    }

    @Test
    public void aRefusedSaveStaysOnTheScreenAndCanBeSentAgain() throws Exception {
        DiseaseInfoActivity info = openInfo();
        shadowOf(info).receiveResult(pickerIntent(info), Activity.RESULT_OK, result(bean("301", "肺癌")));
        ((EditText) info.findViewById(R.id.et_dsc)).setText("咳嗽三个月，胸部CT见右肺结节。");
        // With an expired token the server asks for sign-in; nothing is saved and the screen
        // stays.
        TestSupport.setToken(context, "expired");
        info.findViewById(R.id.btn_disease_commit).performClick();
        // String.valueOf keeps the poll from failing while no toast has been shown.
        TestSupport.waitFor(() -> "请先登录".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        TestSupport.settle();
        assertFalse(uploadStarted(info));
        assertFalse(info.isFinishing());
        assertNull(patientDiseases("1"));

        // With the row deleted nothing is sent as the patient's disease: the server refuses.
        TestSupport.signIn(context);
        layout(info);
        ((ListView) info.findViewById(R.id.lv_disease)).getChildAt(0).findViewById(R.id.iv_disease_delete).performClick();
        info.findViewById(R.id.btn_disease_commit).performClick();
        TestSupport.waitFor(() -> "请添加疾病".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(patientDiseases("1"));

        // One disease again, and the same screen now saves.
        shadowOf(info).receiveResult(pickerIntent(info), Activity.RESULT_OK, result(bean("301", "肺癌")));
        info.findViewById(R.id.btn_disease_commit).performClick();
        awaitUpload(info);
        assertEquals("[\"肺癌\"]", names(patientDiseases("1")));
    }

    /** The accordion's adapters: a reused row opens by its new place, lists its own diseases, and a box sends its own. */
    @Test
    public void accordionRowsOpenAndListTheirOwnDiseases() {
        ArrayList<DiseaseErJiEntity> groups = new Gson().fromJson("[{name:'普外科',list:[{id:'101',disease_name:'胆囊结石'},"
                + "{id:'102',disease_name:'甲状腺结节'}]},{name:'心内科',list:[{id:'201',disease_name:'冠心病'}]}]",
                new TypeToken<ArrayList<DiseaseErJiEntity>>() {}.getType());
        // currentItem is static and shared by every adapter, so it is reset first.
        DeptErjiAdapter.currentItem = -1;
        DeptErjiAdapter adapter = new DeptErjiAdapter(context, groups);
        ListView list = new ListView(context);
        // A row made for position 1 and reused for position 0 opens position 0 when clicked, so
        // the click follows the row's current place.
        View row = adapter.getView(1, null, list);
        adapter.getView(0, row, list);
        row.findViewById(R.id.ll_dept2_showarea).performClick();
        assertEquals(0, DeptErjiAdapter.currentItem);

        // Making another row must not change open's list: it keeps group 0's two diseases.
        View open = adapter.getView(0, null, list);
        adapter.getView(1, null, list);
        ListView diseases = open.findViewById(R.id.lv_disease_sanji);
        assertEquals(2, diseases.getAdapter().getCount());
        View box = diseases.getAdapter().getView(1, null, diseases);
        // Checking box 1 sends one broadcast with that disease; reusing the box for row 0 sends
        // none more, and item 1 stays marked.
        box.findViewById(R.id.cb_disease3).performClick();
        diseases.getAdapter().getView(0, box, diseases);
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("甲状腺结节", sent.get(0).getStringExtra("disease_name"));
        assertTrue(((ListBean) diseases.getAdapter().getItem(1)).isNeedCheck());
    }

    // ------------------------------------------------------------------ helpers

    /** Disease details as the patient page opens them. */
    private DiseaseInfoActivity openInfo() {
        // patient_id 1 is the patient whose diseases the server records.
        Intent intent = new Intent(context, DiseaseInfoActivity.class).putExtra("patient_id", "1");
        return Robolectric.buildActivity(DiseaseInfoActivity.class, intent).setup().get();
    }

    /** Taps "add" on the disease details: the picker is started for request 1009. */
    private Intent pickerIntent(DiseaseInfoActivity info) {
        info.findViewById(R.id.et_disease_add).performClick();
        // Consumes the started intent, so each call needs a fresh tap.
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(DiseaseListActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1009, started.requestCode);
        return started.intent;
    }

    private DiseaseListActivity openPicker(DiseaseInfoActivity info) {
        return Robolectric.buildActivity(DiseaseListActivity.class, pickerIntent(info)).setup().get();
    }

    /** Taps the picker's search field: the search screen is started for request 1014. */
    private DiseaseSearchActivity openSearch(DiseaseListActivity picker) {
        picker.findViewById(R.id.et_centerview_search).performClick();
        // Peeked, not consumed, so the test can later hand this intent to receiveResult.
        ShadowActivity.IntentForResult started = shadowOf(picker).peekNextStartedActivityForResult();
        assertEquals(DiseaseSearchActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1014, started.requestCode);
        return Robolectric.buildActivity(DiseaseSearchActivity.class, started.intent).setup().get();
    }

    private static boolean uploadStarted(Activity info) {
        // Peeks, so repeated polls while waiting do not consume the intent.
        Intent next = shadowOf(info).peekNextStartedActivity();
        return next != null && UploadFileActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static Intent awaitUpload(Activity info) {
        TestSupport.waitFor(() -> uploadStarted(info));
        assertTrue(info.isFinishing());
        return shadowOf(info).peekNextStartedActivity();
    }

    /** What the server holds for a patient of the signed-in doctor, or null. */
    private static JsonArray patientDiseases(String patientId) {
        // Null while the server holds nothing for that patient.
        return TestSupport.serverData().getAsJsonObject("patientDiseases").getAsJsonArray(patientId);
    }

    /** Lays the screen out so that the lists make their rows. */
    private static void layout(Activity activity) {
        // A fixed 1080 by 4000 size lays out the whole window, so list views make child views for
        // their rows.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /** The check box of a disease in the accordion, its group opened. */
    private static CheckBox disease(DiseaseListActivity picker, int group, int child) {
        ExpandableListView groups = picker.findViewById(R.id.expendlist);
        groups.expandGroup(group);
        layout(picker);
        // Child views exist only for visible rows: the packed child position becomes a flat
        // position, less the first visible one, to index the child view.
        int flat = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return groups.getChildAt(flat - groups.getFirstVisiblePosition()).findViewById(R.id.cb_disease3);
    }

    private static String groupName(ExpandableListView groups, int group) {
        // null while the adapter has fewer groups, so waitFor can poll before loading ends.
        return groups.getExpandableListAdapter().getGroupCount() <= group ? null
                : ((DiseaseErJiEntity) groups.getExpandableListAdapter().getGroup(group)).getName();
    }

    @SuppressWarnings("unchecked")
    private static List<ListBean> picked(Intent result) {
        return (List<ListBean>) result.getSerializableExtra("listCheckItem");
    }

    private static String ids(List<ListBean> list) {
        List<String> ids = new ArrayList<>();
        for (ListBean b : list) ids.add(b.getId());
        return String.join(",", ids);
    }

    private static String names(JsonArray saved) {
        JsonArray names = new JsonArray();
        // Collects each saved record's name into a JSON array, e.g. ["肺癌"], compared as text.
        for (int i = 0; i < saved.size(); i++) names.add(saved.get(i).getAsJsonObject().get("name"));
        return names.toString();
    }

    private static ListBean bean(String id, String name) {
        ListBean b = new ListBean();
        b.setId(id);
        b.setDisease_name(name);
        return b;
    }

    /** What the picker returns: listCheckItem. */
    private static Intent result(ListBean... beans) {
        ArrayList<ListBean> list = new ArrayList<>();
        Collections.addAll(list, beans);
        // An ArrayList, since putExtra needs a Serializable list.
        return new Intent().putExtra("listCheckItem", list);
    }
}

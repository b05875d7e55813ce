/*
 * Robolectric tests of the recommended-doctor list for a patient, run against freshly reset server
 * data. They cover paging by pull-up until the list reports that there is no more, opening a row's
 * details, and the header search. They also cover the region and disease filter popups together
 * with the empty view, and a patient without diseases for whom the disease popup is refused.
 * DoctorSearchTest reuses the static open helper. The popup helper keeps tapping because the
 * filter data only arrives with the list's first requests.
 */
package com.ralnevel.app.view.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.view.doctor.bean.CityEntity;
import com.ralnevel.app.view.doctor.bean.DoctorsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recommended doctors for a patient, paged and filtered by region and disease. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSelectListTest {

    /**
     * Shared Robolectric application, used as the context for Intents, sign-in and the popup
     * shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test starts from reset server data and a signed-in session.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(app);
    }

    /** Opens the list as the patient page does; patient "11" has 肺癌 and 高血压 in the seed. */
    static DoctorSelectListActivity open(String patientId) {
        // The patient id goes under "patient_id", and the doctor and disease requests depend on
        // it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorSelectListActivity.class)
                .putExtra("patient_id", patientId);
        // Package-visible and static so DoctorSearchTest can open the same list; setup() also
        // starts the first page load.
        return Robolectric.buildActivity(DoctorSelectListActivity.class, intent).setup().get();
    }

    private static ListView list(DoctorSelectListActivity a) {
        return a.findViewById(R.id.doctor_listview);
    }

    /**
     * Reads the entity behind a row from the adapter rather than from a rendered view.
     */
    private static String name(DoctorSelectListActivity a, int position) {
        return ((DoctorsEntity) list(a).getAdapter().getItem(position)).getName();
    }

    @Test
    public void pagesLoadMoreAndOpenTheDoctor() {
        DoctorSelectListActivity a = open("11");
        // The first page holds ten rows.
        TestSupport.waitFor(() -> list(a).getCount() == 10);
        assertEquals("王建国", name(a, 0));
        // getView with a null convertView inflates a fresh row, so its bound texts can be checked
        // without scrolling.
        View row = list(a).getAdapter().getView(1, null, list(a));
        assertEquals("李明", ((TextView) row.findViewById(R.id.tv_doctor_name)).getText().toString());
        assertEquals("北京协和医院", ((TextView) row.findViewById(R.id.tv_doctor_hospital)).getText().toString());

        // Pulling up inside lv_refresh asks for the next page, which adds two rows: 10 + 2 = 12,
        // with the last one at index 11.
        TestSupport.pullUp(list(a), a.findViewById(R.id.lv_refresh));
        TestSupport.waitFor(() -> list(a).getCount() == 12);
        assertEquals("林晓", name(a, 11));

        // past the last page the rows stay and the screen says there is no more
        TestSupport.pullUp(list(a), a.findViewById(R.id.lv_refresh));
        // A third pull brings nothing new. String.valueOf turns a missing toast into "null", so
        // the polled equals check never throws.
        TestSupport.waitFor(() -> "没有更多数据！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(12, list(a).getCount());
        // Rows from earlier pages stay, and the empty view stays hidden because the list is not
        // empty.
        assertEquals(View.GONE, a.findViewById(R.id.ll_empty).getVisibility());

        // Index 11 is the last loaded row, 林晓. The details screen is then built from the captured
        // Intent to check what it shows.
        list(a).performItemClick(null, 11, 11);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), details.getComponent().getClassName());
        DoctorDetailsActivity d = Robolectric.buildActivity(DoctorDetailsActivity.class, details).setup().get();
        assertEquals("林晓", ((TextView) d.findViewById(R.id.tv_doctor_name)).getText().toString());
        assertEquals("心内科", ((TextView) d.findViewById(R.id.tv_doctor_dept)).getText().toString());

        // the header's search field opens the doctor search
        a.findViewById(R.id.et_centerview_search).performClick();
        // The header's search field starts DoctorSearchActivity when tapped.
        assertEquals(DoctorSearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regionAndDiseasePopupsFilterAndAnEmptyPageShowsTheEmptyView() {
        DoctorSelectListActivity a = open("11");
        // The popups need data from the first requests, so the first page is awaited before any
        // filtering.
        TestSupport.waitFor(() -> list(a).getCount() == 10);

        // The region popup lists "全部地区" first, followed by four regions, five rows in all.
        ListView regions = popup(a, R.id.rl_area);
        assertEquals("全部地区", ((CityEntity) regions.getAdapter().getItem(0)).getCity());
        assertEquals(5, regions.getCount());
        // Choosing 上海 reloads the list with four rows and writes the region into tv_area.
        TestSupport.clickRow(regions, "上海");
        TestSupport.waitFor(() -> list(a).getCount() == 4);
        assertEquals("郑华", name(a, 0));
        assertEquals("上海", ((TextView) a.findViewById(R.id.tv_area)).getText().toString());

        TestSupport.clickRow(popup(a, R.id.rl_area), "四川");
        // A region with no doctors shows ll_empty and leaves zero rows.
        TestSupport.waitFor(() -> a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list(a).getCount());

        // "全部地区" brings back the ten-row first page and hides the empty view again.
        TestSupport.clickRow(popup(a, R.id.rl_area), "全部地区");
        TestSupport.waitFor(() -> list(a).getCount() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.ll_empty).getVisibility());

        // The disease popup holds exactly the two diseases seeded for patient "11".
        ListView diseases = popup(a, R.id.rl_disease);
        assertEquals(2, diseases.getCount());
        // Filtering by 高血压 leaves two rows, 李明 first and then 王芳.
        TestSupport.clickRow(diseases, "高血压");
        TestSupport.waitFor(() -> list(a).getCount() == 2);
        assertEquals("李明", name(a, 0));
        assertEquals("王芳", name(a, 1));
        assertEquals("高血压", ((TextView) a.findViewById(R.id.tv_disease)).getText().toString());
    }

    @Test
    public void aPatientWithoutDiseasesGetsNoDiseasePopup() {
        // Patient "99" still gets ten doctors but has no diseases; settle lets pending work finish
        // before the popup state is recorded.
        DoctorSelectListActivity none = open("99");
        TestSupport.waitFor(() -> list(none).getCount() == 10);
        TestSupport.settle();
        // Remembering the latest popup before the tap lets the last assertion prove that no new
        // one opened.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        none.findViewById(R.id.rl_disease).performClick();
        // Instead of a popup, the tap gives the toast "数据加载未完成！".
        assertEquals("数据加载未完成！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowOf(app).getLatestPopupWindow());
    }

    /** Taps the filter bar until its popup opens (its data arrives with the first requests). */
    private ListView popup(DoctorSelectListActivity a, int barId) {
        // The popup shown before the call is remembered, so an earlier popup is not mistaken for
        // the new one.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        // Each poll either finds a new popup that is showing or taps the bar again, since taps
        // made before the data arrives open nothing.
        TestSupport.waitFor(() -> {
            PopupWindow p = shadowOf(app).getLatestPopupWindow();
            if (p != null && p != before && p.isShowing()) {
                return true;
            }
            a.findViewById(barId).performClick();
            return false;
        });
        // The region and disease popups both keep their rows in lv_city_only.
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_city_only);
    }
}

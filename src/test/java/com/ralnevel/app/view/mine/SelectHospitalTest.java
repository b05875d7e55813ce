/*
 * Tests the hospital picker. It is reached from the main screen's "选择医院" entry and shows 10
 * hospitals for the default city, and a pull-up appends more. Its popup lists provinces and then
 * cities, and picking a city reloads the list. Tapping a hospital finishes the screen with the
 * choice in result extras, which the main screen then shows. The second test opens the picker on a
 * city passed in, checks that a province tapped without a city is not kept, and checks that a city
 * with no hospitals empties the list with a toast.
 */
package com.ralnevel.app.view.mine;

import static com.ralnevel.app.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.view.MainActivity;
import com.ralnevel.app.view.doctor.bean.HospitalEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Hospitals paged by city, the city from the local province/city database. */
@RunWith(RobolectricTestRunner.class)
public class SelectHospitalTest {

    /**
     * Context handed to TestSupport.signIn and used to build the Intent in the second test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Each test starts from freshServer and a signed-in user, so the counts asserted below
        // rest on that starting data.
        TestSupport.freshServer();
        TestSupport.signIn(app);
    }

    private static PersonalSelectHospitalActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so its first hospital load
        // is already under way when this returns.
        return Robolectric.buildActivity(PersonalSelectHospitalActivity.class, intent).setup().get();
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.hp_listview);
    }

    private static String hospital(Activity a, int position) {
        return ((HospitalEntity) list(a).getAdapter().getItem(position)).getName();
    }

    @Test
    public void pagesLoadMorePickACityAndReturnTheHospitalToTheMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent opened = TestSupport.tapEntry(main, "选择医院");
        PersonalSelectHospitalActivity a = open(opened);
        // The first load gives 10 rows. After the pull-up the count is 12 and row 0 is unchanged,
        // so the second page is appended to the list and does not replace it.
        TestSupport.waitFor(() -> list(a).getCount() == 10);
        assertEquals("北京", text(a, R.id.lab_option));
        assertEquals("北京协和医院", hospital(a, 0));
        TestSupport.pullUp(list(a), a.findViewById(R.id.lv_refresh));
        TestSupport.waitFor(() -> list(a).getCount() == 12);
        assertEquals("北京协和医院", hospital(a, 0));
        assertEquals("中国医学科学院肿瘤医院", hospital(a, 11));

        PopupWindow pop = openPopup(a);
        // 34 province rows. Tapping 浙江 fills the city list with its 3 cities.
        assertEquals(34, provinces(pop).getCount());
        TestSupport.clickRow(provinces(pop), "浙江");
        assertEquals(3, cities(pop).getCount());
        TestSupport.clickRow(cities(pop), "杭州");
        // Picking a city closes the popup at once; the hospital reload finishes later, hence the
        // waitFor.
        assertFalse(pop.isShowing());
        TestSupport.waitFor(() -> list(a).getCount() == 2);
        assertEquals("浙江大学医学院附属第一医院", hospital(a, 0));
        assertEquals("杭州", text(a, R.id.lab_option));

        // Taps position 1, the second Hangzhou hospital, whose id 302 and name appear in the
        // result below.
        list(a).performItemClick(null, 1, 1);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        // The extra keys differ in case ("ProvinceId", "city_id", "cityName", "id", "hpName"); the
        // second test passes the same keys back in to reopen on a city.
        assertEquals("11", result.getStringExtra("ProvinceId"));
        assertEquals("21", result.getStringExtra("city_id"));
        assertEquals("杭州", result.getStringExtra("cityName"));
        assertEquals("302", result.getStringExtra("id"));
        assertEquals("浙江大学医学院附属第二医院", result.getStringExtra("hpName"));
        // Feeds the result back to the main screen as if the picker had returned, and the main
        // screen then shows the hospital with its city in brackets.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, result);
        assertEquals("已选医院：浙江大学医学院附属第二医院（杭州）", text(main, R.id.main_hospital));
    }

    @Test
    public void reopensOnTheGivenCityKeepsItUntilACityIsPickedAndAnEmptyCityClearsTheList() {
        Intent intent = new Intent(app, PersonalSelectHospitalActivity.class)
                .putExtra("cityName", "上海").putExtra("city_id", "17").putExtra("ProvinceId", "9");
        PersonalSelectHospitalActivity a = open(intent);
        TestSupport.waitFor(() -> list(a).getCount() == 3);
        assertEquals("上海", text(a, R.id.lab_option));

        // a province tapped and left without a city changes nothing
        PopupWindow pop = openPopup(a);
        // Both lists mark the city passed in the Intent, so the extras set the popup's initial
        // selection too.
        assertTrue(marked(provinces(pop), "上海"));
        assertTrue(marked(cities(pop), "上海"));
        TestSupport.clickRow(provinces(pop), "西藏");
        assertTrue(marked(provinces(pop), "西藏"));
        pop.dismiss();
        // After dismissing and reopening, the mark is back on 上海 and the city list has 1 row. A
        // province tapped without a city is not kept.
        pop = openPopup(a);
        assertTrue(marked(provinces(pop), "上海"));
        assertEquals(1, cities(pop).getCount());

        // a city without hospitals empties the list of the previous one
        TestSupport.clickRow(provinces(pop), "西藏");
        TestSupport.clickRow(cities(pop), "拉萨");
        // A city without hospitals clears the Shanghai rows and toasts "没有更多数据！", while the header
        // still switches to the new city.
        TestSupport.waitFor(() -> list(a).getCount() == 0);
        assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
        assertEquals("拉萨", text(a, R.id.lab_option));
    }

    /** Taps the header's option view and returns the popup it opens. */
    private PopupWindow openPopup(Activity a) {
        a.findViewById(R.id.option_view).performClick();
        // The popup is taken as the application's latest one, so this relies on the click above
        // having just shown it.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop;
    }

    private static ListView provinces(PopupWindow pop) {
        return pop.getContentView().findViewById(R.id.lv_province);
    }

    private static ListView cities(PopupWindow pop) {
        return pop.getContentView().findViewById(R.id.lv_city);
    }

    /** Whether the row showing label shows its indicator. */
    private static boolean marked(ListView lv, String label) {
        // Builds a fresh row view for the label's position through the adapter, so the check does
        // not depend on which rows are laid out on screen.
        View row = lv.getAdapter().getView(TestSupport.rowOf(lv, label), null, lv);
        return row.findViewById(R.id.iv_indicator).getVisibility() == View.VISIBLE;
    }
}

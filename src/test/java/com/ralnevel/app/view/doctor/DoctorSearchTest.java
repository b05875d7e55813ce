/*
 * Robolectric tests that drive the doctor search screen against freshly reset server data with a
 * signed-in user. The first test reaches the search from MainActivity's entry. It checks that a
 * keyword fills the list, that a row opens DoctorDetailsActivity with the tapped entity, and that
 * the add link passes the typed keyword to AddDoctorInfoActivity. The second test saves a
 * hand-entered doctor and checks that the patient page shows it and that the list, search and add
 * screens all finish.
 */
package com.ralnevel.app.view.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;
import com.ralnevel.app.view.MainActivity;
import com.ralnevel.app.view.patient.PatientDetailActivty;
import com.ralnevel.app.view.doctor.bean.DoctorsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Doctor search from MainActivity and adding a doctor by hand. */
@RunWith(RobolectricTestRunner.class)
public class DoctorSearchTest {

    /**
     * Shared Robolectric application, used as the context for every Intent and for signing in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so every test starts from reset server data and a signed-in session
     * that the searches and saves below depend on.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(app);
    }

    /** MainActivity's "搜索医生" entry, as the user taps it. */
    private DoctorSearchActivity openSearch() {
        // setup() takes the activity through create, start and resume, so its entries exist before
        // one is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // tapEntry hands back the Intent the tap started rather than a running screen, so the
        // target is checked before that Intent is used to build the search.
        Intent intent = TestSupport.tapEntry(main, "搜索医生");
        assertEquals(DoctorSearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DoctorSearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchFillsTheListRowsOpenTheDoctorAndAddTakesTheKeyword() {
        DoctorSearchActivity s = openSearch();
        ListView list = s.findViewById(R.id.lv_doctor_search);
        View add = s.findViewById(R.id.tv_add_doctor);
        // Before any search the add link is hidden, and it only shows after a search has run.
        assertEquals(View.GONE, add.getVisibility());

        // Keyword "王" matches two seeded doctors, and waitFor polls until that asynchronous result
        // reaches the adapter.
        TestSupport.search(s.findViewById(R.id.et_centerview_search), "王");
        TestSupport.waitFor(() -> list.getCount() == 2);
        assertEquals("王芳", ((DoctorsEntity) list.getAdapter().getItem(1)).getName());
        assertEquals(View.VISIBLE, add.getVisibility());
        // Position 1 is the second row, 王芳, so the Intent started next should carry that entity.
        list.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the Intent from the shadow's queue, so each call returns
        // the next started screen.
        Intent details = shadowOf(s).getNextStartedActivity();
        assertEquals(DoctorDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The whole DoctorsEntity travels serialized under "doctorListEntity", and its hospital
        // shows that the tapped row's entity was passed.
        assertEquals("复旦大学附属中山医院", ((DoctorsEntity) details.getSerializableExtra("doctorListEntity")).getHospitalName());

        // no hit clears the rows and still offers to add the doctor by hand
        TestSupport.search(s.findViewById(R.id.et_centerview_search), "王大夫");
        // A keyword with no hit must empty the list rather than leave the previous two rows.
        TestSupport.waitFor(() -> list.getCount() == 0);
        add.performClick();
        Intent addIntent = shadowOf(s).getNextStartedActivity();
        assertEquals(AddDoctorInfoActivity.class.getName(), addIntent.getComponent().getClassName());
        // The add screen receives the current search text under "doctor_name".
        assertEquals("王大夫", addIntent.getStringExtra("doctor_name"));

        // The clear icon is visible while the field holds text, and tapping it empties the field.
        View clear = s.findViewById(R.id.order_iv_delete);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", ((EditText) s.findViewById(R.id.et_centerview_search)).getText().toString());
    }

    @Test
    public void saveShowsTheDoctorOnThePatientPageAndClosesListAndSearch() {
        // The patient page for id "11" is built first so it is running when the saved doctor
        // arrives.
        Intent patient = new Intent(app, PatientDetailActivty.class).putExtra("id", "11");
        PatientDetailActivty page = Robolectric.buildActivity(PatientDetailActivty.class, patient).setup().get();
        // The list for the same patient comes from DoctorSelectListTest's helper, because the save
        // must also close it.
        DoctorSelectListActivity list = DoctorSelectListTest.open("11");
        // The search is built directly with an empty Bundle of extras instead of being reached
        // through MainActivity.
        DoctorSearchActivity s = Robolectric.buildActivity(DoctorSearchActivity.class,
                new Intent(app, DoctorSearchActivity.class).putExtras(new Bundle())).setup().get();

        Intent intent = new Intent(app, AddDoctorInfoActivity.class).putExtra("doctor_name", "王大夫");
        AddDoctorInfoActivity a = Robolectric.buildActivity(AddDoctorInfoActivity.class, intent).setup().get();
        assertEquals("王大夫", ((TextView) a.findViewById(R.id.tv_doctor_name)).getText().toString());
        ((EditText) a.findViewById(R.id.et_doctor_dept)).setText(" 神经外科 ");
        ((EditText) a.findViewById(R.id.et_hospital_name)).setText("天坛医院");
        // Saving after the department and hospital have been typed in by hand.
        a.findViewById(R.id.btn_doctor_save).performClick();
        TextView shown = page.findViewById(R.id.tv_doctor);
        // The patient page updates asynchronously, so the test waits until tv_doctor becomes
        // visible.
        TestSupport.waitFor(() -> shown.getVisibility() == View.VISIBLE);

        assertEquals("专家：王大夫  神经外科  天坛医院", shown.getText().toString());
        // One save closes all three screens stacked above the patient page: list, search and add
        // form.
        assertTrue(list.isFinishing());
        assertTrue(s.isFinishing());
        assertTrue(a.isFinishing());
    }
}

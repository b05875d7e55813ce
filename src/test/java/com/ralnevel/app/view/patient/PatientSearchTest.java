/*
 * Tests patient search. A name with no match shows the empty view, "李" lists 2 patients and hides
 * that view, and an empty name lists all 4. Tapping the last row opens PatientDetailActivty with
 * the patient's id and a page URL under SystemConfig.staticDomain. That page loads the URL with
 * its header visible, and its two buttons start the disease-info and doctor-select screens, each
 * with patient_id 14.
 */
package com.ralnevel.app.view.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorlator.framework.config.SystemConfig;
import com.ralnevel.app.R;
import com.ralnevel.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Patient search, the patient's page and its two ways on (disease details, recommended doctors). */
@RunWith(RobolectricTestRunner.class)
public class PatientSearchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nameListsPatientsEmptyNameListsAllAndRowOpensThePatient() throws Exception {
        TestSupport.freshServer();
        TestSupport.signIn(context);
        PatientSearchActivity search = Robolectric.buildActivity(PatientSearchActivity.class).setup().get();
        ListView list = search.findViewById(R.id.listview);
        EditText name = search.findViewById(R.id.et_patient_search);
        View empty = search.findViewById(R.id.ll_data_null);
        // TestSupport.search types the text into the field and submits it; results arrive later,
        // hence each waitFor.
        TestSupport.search(name, "不存在");
        TestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        TestSupport.search(name, "李");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());
        // An empty name is not refused: it lists every patient, 4 here.
        TestSupport.search(name, "");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);

        // Position 3 is the fourth and last row, patient 14.
        shadowOf(list).performItemClick(3);
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(PatientDetailActivty.class.getName(), detail.getComponent().getClassName());
        assertEquals("14", detail.getStringExtra("id"));
        String url = SystemConfig.staticDomain + "patient/14";
        assertEquals(url, detail.getStringExtra("parm_action_url"));

        PatientDetailActivty page = Robolectric.buildActivity(PatientDetailActivty.class, detail).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.view_content)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.actionbar).getVisibility());
        page.findViewById(R.id.btn_disease_info).performClick();
        Intent disease = shadowOf(page).getNextStartedActivity();
        // The target screens are compared by their fully qualified class names as strings.
        assertEquals("com.ralnevel.app.view.disease.DiseaseInfoActivity", disease.getComponent().getClassName());
        assertEquals("14", disease.getStringExtra("patient_id"));
        // getNextStartedActivity consumes the Intent it returns, so this next call sees only the
        // doctor-select start.
        page.findViewById(R.id.btn_select_doctor).performClick();
        Intent doctors = shadowOf(page).getNextStartedActivity();
        assertEquals("com.ralnevel.app.view.doctor.DoctorSelectListActivity", doctors.getComponent().getClassName());
        assertEquals("14", doctors.getStringExtra("patient_id"));
    }
}

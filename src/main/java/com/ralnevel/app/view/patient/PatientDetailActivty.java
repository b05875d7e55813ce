package com.ralnevel.app.view.patient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlator.framework.BaseActivity;
import com.ralnevel.app.R;

/**
 * The patient's page (parm_action_url), with the disease details and the recommended doctors of
 * the patient ("id").
 */
public class PatientDetailActivty extends BaseActivity implements View.OnClickListener {

    // Named, not linked: the screens come from the disease and doctor areas.
    private static final String DISEASE_INFO = "com.ralnevel.app.view.disease.DiseaseInfoActivity";
    private static final String DOCTOR_SELECT_LIST = "com.ralnevel.app.view.doctor.DoctorSelectListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        WebView webView = (WebView) findViewById(R.id.view_content);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("parm_action_url"));
        findViewById(R.id.btn_disease_info).setOnClickListener(this);
        findViewById(R.id.btn_select_doctor).setOnClickListener(this);
    }

    @Override
    public void initHeaderView() {
        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleViewValue(0, 0, R.color.white);
        setTitleViewValue("患者详情");
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("patient_id", getIntent().getStringExtra("id"));
        switch (view.getId()) {
            case R.id.btn_disease_info:
                intent.setClassName(activity, DISEASE_INFO);
                startActivity(intent);
                break;
            case R.id.btn_select_doctor:
                intent.setClassName(activity, DOCTOR_SELECT_LIST);
                startActivity(intent);
                break;
        }
    }
}
